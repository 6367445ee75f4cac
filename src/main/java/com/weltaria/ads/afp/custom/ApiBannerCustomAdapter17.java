/*
 * Connects one banner ad source to the mediation layer's custom banner contract. startRequestAd
 * parses the placement config, builds a DBTBView wired to bannerListener, hands an empty
 * RelativeLayout to addAdView and then starts the request. Success is reported only from
 * onDisplayed, once the banner sits in that layout. onFinishClearCache drops the layout, so a
 * display that arrives afterwards reports failure instead.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter17 extends MMUBannerCustomAdapter  {


    public static final int[] IDS = AdapterConfig.API17;

    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];

    private final static String TAG = ApiBannerCustomAdapter17.class.getName();

    private DBTBView banner;

    /**
     * These counters are static, so every instance of this class adds to the same three totals
     * across requests; they are only written to the log.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    private Activity activity;
    private RelativeLayout bannerLayout = null;
    private RelativeLayout.LayoutParams bannerLayoutParams = null;
    public ApiBannerCustomAdapter17(MMUConfigInterface configInterface,
                                    SDKEntity.Ration ration) {
        super(configInterface, ration);
    }
    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
            return;
        }

        try {
            JSONObject mJson = new JSONObject(getAPPID());
            DBTLogUtils.i(TAG, "AFP_Allocation: " + mJson);
            // getString throws JSONException when a key is absent, so a config without APPID or
            // PLACEMENTID falls into the catch and reports failure before any view is built.
            String mAPPID = mJson.getString("APPID");
            String mPLACEMENTID = mJson.getString("PLACEMENTID");


            banner = new DBTBView(activity, ADAPTERID, mAPPID,mPLACEMENTID);
            banner.setmListener(bannerListener);

            // The height works out to 50 dp: with density 2.75, 100*2.75/2 = 137.5, plus 0.5 is
            // 138.0, and the int cast keeps 138 px, so the added 0.5 turns truncation into
            // rounding.
            DisplayMetrics dm = new DisplayMetrics();

            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);

            // Height given in dp, converted to pixels with the screen density
            bannerLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (100 * dm.density / 2 + 0.5f));

            // Center the banner horizontally
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            // The container is created and registered before request(), so onDisplayed has a
            // parent to insert the banner into. The banner itself is added only once it is
            // displayed.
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

    DBTListener bannerListener = new DBTListener() {

        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");
        }

        // Receiving an ad only logs here; the mediation layer hears of success from onDisplayed,
        // after the view is attached.
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
        }

        public void onRecieveFailed(View adView, String errorMsg) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        public void onDisplayed(View adView) {
            // bannerLayout is null once onFinishClearCache has run, so a late display is reported
            // as a failure rather than being added to a discarded container.
            if (bannerLayout==null){
                notifyMMUAdRequestAdFail();
            }else{
                bannerLayout.addView(banner,bannerLayoutParams);
                DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
                successCount++;
                DBTLogUtils.i(TAG, "Show_Number"+ successCount);
                notifyMMUAdRequestAdSuccess();

            }
        }

        public void onClicked(View adView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: "+ clickCount);

        }

        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD");
        }
    };
    @Override
    public void onFinishClearCache() {
        // do when the ad is removed from Window
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout = null;
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
        }
    }
}
