/*
 * Connects a DBTBView banner to the MMUBannerCustomAdapter base. startRequestAd reads APPID and
 * PLACEMENTID from the JSON string returned by getAPPID, builds the banner, attaches an empty
 * layout through addAdView and starts the request. bannerListener then reports the outcome, and
 * success is reported only once onDisplayed has placed the banner in that layout.
 * onFinishClearCache empties the layout and drops it.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter24 extends MMUBannerCustomAdapter {
    /**
     * Index 0 becomes the public ID, and index 1 becomes the ADAPTERID that is handed to DBTBView
     * and written into every log line.
     */
    public static final int IDS[] = AdapterConfig.API24;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];
    private static final String TAG = ApiBannerCustomAdapter24.class.getName();
    /**
     * These are static, so the counts add up over all instances of this class for the life of the
     * process, and nothing here resets them.
     */
    static int totalCount = 0, successCount = 0, clickCount = 0;

    private Activity activity;
    private DBTBView banner;
    private RelativeLayout bannerLayout = null;
    private RelativeLayout.LayoutParams bannerLayoutParams = null;

    public ApiBannerCustomAdapter24(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }

    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if(getMMUActivity() == null){
            notifyMMUAdRequestAdFail();
        }
        else {
            try {
                // A parse error or a missing APPID or PLACEMENTID key throws a JSONException,
                // which the catch below turns into a failure notification.
                JSONObject jsonObject = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String APPID = jsonObject.getString("APPID");
                String PLACEMENT = jsonObject.getString("PLACEMENTID");

                banner = new DBTBView(activity,ADAPTERID,APPID,PLACEMENT);
                banner.setmListener(bannerListener);

                //输入广告的大小，是dp单位，将他转为像素的设备密度因子
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                windowMgr.getDefaultDisplay().getMetrics(dm);
                // Gives half of 100 dp, rounded to the nearest pixel by the added 0.5 and the int
                // cast: density 2.75 gives 137.5 + 0.5 = 138 px, and density 2.0 gives 100.5,
                // which truncates to 100 px.
                float bannerHeight = 100.0f * dm.density / 2.0f + 0.5f;
                bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight);
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                // The layout is created and attached while still empty, before the request, so
                // that onDisplayed has a container to add the banner to.
                bannerLayout = new RelativeLayout(activity);
                addAdView(bannerLayout);

                banner.request();
                totalCount++;
                DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
            } catch (Exception e) {
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    @Override
    public void onFinishClearCache() {
        if(null != bannerLayout){
            // Dropping the reference makes a later onDisplayed report failure rather than add the
            // banner to a discarded layout.
            bannerLayout.removeAllViews();
            bannerLayout = null;
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
        }
    }

    DBTListener bannerListener = new DBTListener() {
        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }

        @Override
        public void onDisplayed(View adView) {
            // If onFinishClearCache has already cleared the layout, the display is reported as a
            // failure instead of a success.
            if(bannerLayout == null){
                notifyMMUAdRequestAdFail();
            }else{
                bannerLayout.addView(banner, bannerLayoutParams);
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
                successCount++;
                DBTLogUtils.i(TAG, "Show_Number" + successCount);
                notifyMMUAdRequestAdSuccess();
            }
        }

        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
        }

        @Override
        public void onRecieveFailed(View adView, String errorMsg) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
        }

        @Override
        public void onSpreadPrepareClosed(){
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
        }
    };
}
