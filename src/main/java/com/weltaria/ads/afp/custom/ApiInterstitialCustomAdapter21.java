/*
 * Wraps a DBTIView interstitial as a custom adapter for a mediation framework. startRequestAd
 * pulls the app and placement IDs from getAPPID()'s JSON, builds the view, attaches
 * instertitialListener and starts loading. startShowAd shows the view once the activity check
 * passes. Load, display, click and close callbacks are forwarded to the framework's notify
 * methods, and static counters record totals for the log.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.weltaria.adsapi.DBTIView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiInterstitialCustomAdapter21 extends MMUInterstitialCustomAdapter {

    /**
     * Index 0 is the ID exposed to callers and index 1 is the adapter ID passed to DBTIView, so a
     * shorter array fails when the class loads.
     */
    public static final int[] IDS = AdapterConfig.API21;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];

    private static final String TAG = ApiInterstitialCustomAdapter21.class.getName();

    //初始化计数器
    static int totalCount = 0;
    /**
     * These are static, so every instance of this class adds to the same log-only counts.
     */
    static int successCount = 0;
    static int clickCount = 0;
    private DBTIView instertitial;
    private Activity activity;
    public ApiInterstitialCustomAdapter21(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (activity == null) {
            notifyMMUAdRequestAdFail();
        } else {
            try {
                // The JSON must carry APPID and PLACEMENTID; any parse error or missing key is
                // caught below and turned into a request failure.
                JSONObject jsonObject = new JSONObject(this.getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String AppID = jsonObject.getString("APPID");
                String PlaceID = jsonObject.getString("PLACEMENTID");

                //插屏广告申请参数
                instertitial = new DBTIView(activity, ADAPTERID, AppID, PlaceID);
                // This is attached before request() so the request's callbacks come back to this
                // adapter.
                instertitial.setmListener(instertitialListener);

                //请求广告
                instertitial.request();
                // This is reached only when request() does not throw; after three such calls the
                // log reads "Request_Number: 3".
                totalCount++;
                DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
            } catch (Exception e) {
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    @Override
    public void startShowAd() {
        Activity tempActivity = getMMUActivity();
        // If no activity exists, it is finishing, or no view was built, the framework is told the
        // request failed.
        if (tempActivity == null || tempActivity.isFinishing() || instertitial == null) {
            notifyMMUAdRequestAdFail();
        } else {
            if (instertitial != null) {
                //展示广告
                instertitial.show();
            }
        }
    }

    DBTListener instertitialListener = new DBTListener() {
        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View adView, String message) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onDisplayed(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
            // A display reported by the view signals show success, and it is counted separately
            // from clicks.
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }

        @Override
        public void onSpreadPrepareClosed() {
            // This only logs; closing is reported to the framework from onClosedAd.
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
        }

        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
            notifyMMUAdClicked();
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }

        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
            notifyMMUAdCloseed();
        }
    };

    @Override
    public void onFinishClearCache() {
        DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
    }

    @Override
    public void sendAdapterCancel() {
    }
}
