/*
 * Bridges a DBTIView interstitial to the MMU adapter callbacks for the AdapterConfig.API16 slot.
 * startRequestAd builds the view from JSON credentials and requests an ad. instertitialListener
 * then maps the view's load, display, click and close events to the matching notifyMMU calls.
 * startShowAd needs a view left by an earlier startRequestAd.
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

public class ApiInterstitialCustomAdapter16 extends MMUInterstitialCustomAdapter {

    /**
     * ID takes element 0 and ADAPTERID takes element 1, so AdapterConfig.API16 needs at least two
     * entries or class initialization fails.
     */
    public static final int[] IDS = AdapterConfig.API16;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];

    private static final String TAG = ApiInterstitialCustomAdapter16.class.getName();
    /**
     * These are static, so the tallies are shared by all instances of this class.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    private Activity activity;
    private DBTIView instertitial;

    public ApiInterstitialCustomAdapter16(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (activity==null) {
            notifyMMUAdRequestAdFail();
        }else {
            try {
                // getAPPID must be a JSON object with APPID and PLACEMENTID keys, for example
                // {"APPID":"a1","PLACEMENTID":"p1"}; a bad parse or a missing key throws, and the
                // catch reports a request failure.
                JSONObject object = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: "+object);
                String APPID = object.getString("APPID");
                String PLACEMENTID = object.getString("PLACEMENTID");
                instertitial = new DBTIView(activity,ADAPTERID,APPID,PLACEMENTID);
                instertitial.setmListener(instertitialListener);
                instertitial.request();
                // Counted only after request() returns without throwing.
                totalCount++;
                DBTLogUtils.i(TAG, "Request_Number: "+totalCount);
            }catch (Exception e) {
                DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Error: "+e);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    @Override
    public void startShowAd() {
        Activity activity = getMMUActivity();
        // Checks the current activity, not the one saved at request time; a finishing activity or
        // a missing view is reported as a request failure.
        if (activity==null || activity.isFinishing() || instertitial==null) {
            notifyMMUAdRequestAdFail();
        }else {
            if (instertitial!=null) {
                instertitial.show();
            }
        }
    }

    /**
     * Created with the instance, so it exists before startRequestAd attaches it.
     */
    DBTListener instertitialListener = new DBTListener() {

        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");
        }

        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
            // Loading signals request success only; showing is counted in onDisplayed.
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View adView, String errorCodeMsg) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onDisplayed(View adView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number"+successCount);

        }

        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
            notifyMMUAdClicked();
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: "+clickCount);
        }

        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD");
            notifyMMUAdCloseed();
        }
    };

    @Override
    public void onFinishClearCache() {
        DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
    }

    /**
     * Empty, so a cancel does not stop a request already sent.
     */
    @Override
    public void sendAdapterCancel() {
    }

}
