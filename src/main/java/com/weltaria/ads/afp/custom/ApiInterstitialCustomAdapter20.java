/*
 * Bridges a mediation framework's interstitial adapter calls to a DBTIView ad. A request reads
 * APPID and PLACEMENTID from the JSON in getAPPID(), creates the view with this class's adapter ID
 * and starts loading. A show call displays the view only while the activity is alive and a view
 * exists. The view's events flow back through instertitialListener to the framework's notify
 * methods, and class-wide counters are logged along the way.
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

public class ApiInterstitialCustomAdapter20 extends MMUInterstitialCustomAdapter {

    /**
     * The array needs two or more entries; index 0 becomes the public ID and index 1 tags the view
     * and the logs.
     */
    public static final int[] IDS = AdapterConfig.API20;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];

    private static final String TAG = ApiInterstitialCustomAdapter20.class.getName();

    //初始化计数器
    static int totalCount = 0;
    /**
     * Being static, these tallies span all instances of this class and serve only for logging.
     */
    static int successCount = 0;
    static int clickCount = 0;
    private DBTIView instertitial;
    private Activity activity;
    public ApiInterstitialCustomAdapter20(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (activity == null) {
            notifyMMUAdRequestAdFail();
        } else {
            try {
                // For example, {"APPID":"a1","PLACEMENTID":"p1"} yields AppID "a1" and PlaceID
                // "p1"; text that is not JSON, or lacks either key, throws and is reported as a
                // failed request.
                JSONObject jsonObject = new JSONObject(this.getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String AppID = jsonObject.getString("APPID");
                String PlaceID = jsonObject.getString("PLACEMENTID");

                //插屏广告申请参数
                instertitial = new DBTIView(activity, ADAPTERID, AppID, PlaceID);
                // The listener is set before request() so that its callbacks reach this adapter.
                instertitial.setmListener(instertitialListener);

                //请求广告
                instertitial.request();
                // This is incremented only after request() returns normally, so failed attempts
                // that throw are not counted.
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
        // Showing needs a live activity and a view from startRequestAd; otherwise a request
        // failure is reported.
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
            notifyMMUAdShowSuccess();
            // This counts displays confirmed by the view, not show attempts.
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }

        @Override
        public void onSpreadPrepareClosed() {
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
        // This only logs; the view is kept and not released here.
        DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
    }

    @Override
    public void sendAdapterCancel() {
    }
}
