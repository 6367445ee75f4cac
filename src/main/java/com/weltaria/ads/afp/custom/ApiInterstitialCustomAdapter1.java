/*
 * Runs one interstitial ad in two steps. startRequestAd builds a view from the JSON allocation's
 * app and placement ids and starts loading it. startShowAd later shows the view held in the
 * instertitial field. The listener turns the view's load, display, click and close events into the
 * matching host notifications, and static counters shared by all instances feed logs.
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

public class ApiInterstitialCustomAdapter1 extends
        MMUInterstitialCustomAdapter {

    /**
     * ID is the first entry and is public; ADAPTERID is the second entry, which is passed to the
     * view and logged.
     */
    public static final int[] IDS = AdapterConfig.API1;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];
    private static final String TAG = ApiInterstitialCustomAdapter1.class.getName();
    /**
     * These counters are static and shared across every instance of this class. They are never
     * reset and are used only for logging.
     */
    static int totalCount = 0;
    static int successCount = 0;

    static int clickCount = 0;
    private Activity activity;


    private DBTIView instertitial;

    public ApiInterstitialCustomAdapter1(MMUConfigInterface mmuConfigInterface,
                                         SDKEntity.Ration ration) {
        super(mmuConfigInterface, ration);
    }
    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (activity == null) {
            notifyMMUAdRequestAdFail();
        } else {
            try {
                // The allocation must be a JSON object string with APPID and PLACEMENTID. A parse
                // error or a missing key lands in the catch as a failed request.
                JSONObject jsonObject = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String appid = jsonObject.getString("APPID");
                String placementid = jsonObject.getString("PLACEMENTID");
                instertitial = new DBTIView(activity, ADAPTERID,appid, placementid);
                instertitial.setmListener(instertitialListener);
                instertitial.request();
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
        Activity activity = getMMUActivity();
        // Calling show before a request has built the view leaves instertitial null. That case, a
        // missing activity or a finishing one is reported as a request failure, and nothing is
        // shown.
        if (activity == null || activity.isFinishing() || instertitial == null) {
            notifyMMUAdRequestAdFail();
            return;
        }

        if (instertitial != null) {
            instertitial.show();
        }

    }

    @Override
    public void onFinishClearCache() {
        // This only logs; the field is kept, so a later startShowAd can still show the loaded
        // view.
        DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
    }

    @Override
    public void sendAdapterCancel() {

    }

    DBTListener instertitialListener = new DBTListener() {
        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Request_Succeed_AD");
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View adView, String errorMsg) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Close_AD");
            notifyMMUAdCloseed();
        }

        @Override
        public void onDisplayed(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Show_AD");
            // Show success is a separate notification from the earlier request success.
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }

        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Click_AD");
            notifyMMUAdClicked();
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }
        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG,"APIID="+ ADAPTERID +"  Close_AD_Page");
        }


    };

}
