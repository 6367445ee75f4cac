/*
 * Loads one banner ad from a JSON allocation string and places it in a layout given to the host
 * framework. startRequestAd reads the app and placement ids and builds the view with this
 * listener. It then attaches an empty RelativeLayout through addAdView and starts the request. The
 * banner joins that layout only when onDisplayed fires, and onFinishClearCache empties and nulls
 * the layout. A display that arrives after clearing is therefore reported as a failed request.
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

public class ApiBannerCustomAdapter8 extends MMUBannerCustomAdapter {

    /**
     * ID is the first entry and is public; ADAPTERID is the second entry, which is passed to the
     * view and tagged on every log line.
     */
    public static final int[] IDS = AdapterConfig.API8;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];
    private static final String TAG = ApiBannerCustomAdapter8.class.getName();
    /**
     * These counters are static, so they build up across every instance of this class for the life
     * of the process. They are never reset and only feed logs.
     */
    static int totalCount = 0;
    static int successCount = 0;

    static int clickCount = 0;

    private DBTBView banner;


    private RelativeLayout bannerLayout = null;
    private RelativeLayout.LayoutParams bannerLayoutParams = null;
    private Activity activity;


    public ApiBannerCustomAdapter8(MMUConfigInterface mmuConfigInterface,
                                        SDKEntity.Ration ration) {
        super(mmuConfigInterface, ration);
    }


    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        // With no host activity neither the view nor the layout can be built, so the request fails
        // at once.
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();

        } else {
            try {
                // The allocation must be a JSON object string that holds APPID and PLACEMENTID. A
                // parse error or a missing key throws, and the catch below turns it into a failed
                // request.
                JSONObject jsonObject = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String appid = jsonObject.getString("APPID");
                String placementid = jsonObject.getString("PLACEMENTID");

                banner = new DBTBView(activity, ADAPTERID,appid, placementid);
                banner.setmListener(bannerListener);

                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                manager.getDefaultDisplay().getMetrics(metrics);

                // The width fills the parent and the height is 50 density-independent pixels,
                // rounded to the nearest pixel. Density 3.0 gives 150.5, which the cast makes 150;
                // density 1.5 gives 75.
                bannerLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        (int) (metrics.density * 100 / 2 + 0.5f));

                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                        RelativeLayout.TRUE);

                // The empty container is handed over before the request starts, so onDisplayed has
                // somewhere to put the banner.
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
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            // Nulling the field makes any later onDisplayed report failure instead of adding the
            // view.
            bannerLayout = null;
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
        }
    }

    DBTListener bannerListener = new DBTListener() {
        // This only logs; success is reported from onDisplayed, once the banner is in the layout.
        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Request_Succeed_AD");
        }

        @Override
        public void onRecieveFailed(View adView, String errorMsg) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Close_AD");
        }

        @Override
        public void onDisplayed(View adView) {
            // The layout is null after onFinishClearCache has run, so there is nowhere to place
            // the view.
            if(bannerLayout == null){
                notifyMMUAdRequestAdFail();
                return;
            }
            bannerLayout.addView(banner, bannerLayoutParams);
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Show_AD");
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
            notifyMMUAdRequestAdSuccess();

        }

        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Click_AD");
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }
        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Close_AD_Page");
        }


    };

}
