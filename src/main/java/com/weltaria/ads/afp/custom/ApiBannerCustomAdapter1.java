/*
 * Wraps a DBTBView banner as an MMUBannerCustomAdapter. startRequestAd reads the app and placement
 * IDs from the JSON that getAPPID returns, builds the banner with its listener, adds an empty
 * RelativeLayout through addAdView, then sends the request. Success is reported only from
 * onDisplayed, when the banner is placed into that layout. A null activity, unparseable JSON, any
 * exception thrown while setting up, or a failed request reports failure instead.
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

public class ApiBannerCustomAdapter1 extends MMUBannerCustomAdapter {

    /**
     * IDS needs at least two entries. Index 0 is the public ID and index 1 is the adapter ID given
     * to DBTBView and the logs; a shorter array makes class initialization throw.
     */
    public static final int[] IDS = AdapterConfig.API1;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];
    private static final String TAG = ApiBannerCustomAdapter1.class
            .getName();

    /**
     * Static, so each count is shared by every instance of this class but kept apart from the
     * other adapter classes; the counts only feed log lines.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    private DBTBView banner;

    private RelativeLayout bannerLayout = null;
    private RelativeLayout.LayoutParams bannerLayoutParams = null;
    private Activity activity;

    DBTListener bannerListener = new DBTListener() {
        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");

            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }

        @Override
        public void onDisplayed(View adView) {
            // The layout is null before startRequestAd builds it and after onFinishClearCache
            // drops it; either way the display is reported as a failure rather than attaching the
            // banner.
            if (bannerLayout == null) {
                notifyMMUAdRequestAdFail();
            } else {

                bannerLayout.addView(banner, bannerLayoutParams);
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
                successCount++;

                DBTLogUtils.i(TAG, "Show_Number" + successCount);
                notifyMMUAdRequestAdSuccess();
            }
        }

        @Override
        public void onRecievedSuccess(View adView) {
            // Only logs; success waits for onDisplayed.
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
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
        }

    };

    public ApiBannerCustomAdapter1(MMUConfigInterface adManager,
                                            SDKEntity.Ration ration) {
        super(adManager, ration);
    }

    @Override
    public void startRequestAd() {

        activity = getMMUActivity();
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
        } else {
            try {
                // getAPPID must hold a JSON object with string keys APPID and PLACEMENTID. A parse
                // error or a missing key throws JSONException, which the catch below turns into a
                // failure report.
                JSONObject APPIDJson = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + APPIDJson);
                String APPID = APPIDJson.getString("APPID");
                String PLACEMENTID = APPIDJson.getString("PLACEMENTID");
                banner = new DBTBView(activity, ADAPTERID, APPID, PLACEMENTID);
                banner.setmListener(bannerListener);

                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) activity
                        .getSystemService(Context.WINDOW_SERVICE);

                wm.getDefaultDisplay().getMetrics(dm);

                // Converts 50 dp to pixels, rounding to nearest: at density 2.0 it is 100 * 2 / 2
                // + 0.5 = 100.5, cast to 100 px; at 1.5 it gives 75.5, so 75 px.
                int height = (int) ((100 * dm.density / 2) + 0.5f);
                bannerLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                        RelativeLayout.TRUE);
                // The layout is attached before request() so onDisplayed finds it non-null.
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

        // Calling this again is harmless, since the null check skips the block once the layout is
        // gone.
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout = null;
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
        }
    }

}
