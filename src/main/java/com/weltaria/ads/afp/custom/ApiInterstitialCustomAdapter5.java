/*
 * Connects a DBTIView interstitial to the MMUInterstitialCustomAdapter callbacks, using the ids in
 * AdapterConfig.API5. startRequestAd reads APPID and PLACEMENTID from the configured JSON, then
 * builds and requests the view. startShowAd works only after that, because it reports failure
 * while the view is still null. DBTIView events reach the base class through the
 * instertitialListener field, which also raises class-wide counters that are only logged.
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

public class ApiInterstitialCustomAdapter5 extends MMUInterstitialCustomAdapter {
    public static final int[] IDS = AdapterConfig.API5;
    /**
     * IDS[0] is public; IDS[1] is what DBTIView receives and every log line prints. The array
     * needs at least two entries, or class initialization throws.
     */
    public static final int ID = IDS[0];
    private static final int ADAPTERID=IDS[1];
    private static final String TAG = ApiInterstitialCustomAdapter5.class.getName();
    /**
     * These counters are static, so every instance of this class shares them, and nothing resets
     * them.
     */
    static int totalCount=0;
    static int successCount=0;
    static int clickCount=0;
    private Activity activity;
    private DBTIView instertitial;
    public ApiInterstitialCustomAdapter5(MMUConfigInterface mConfig, SDKEntity.Ration baseRation) {
        super(mConfig, baseRation);

    }

    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (activity == null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        try {
            // getAPPID() must be a JSON object with string keys APPID and PLACEMENTID. Malformed
            // text or a missing key throws, and the catch below reports it as a request failure.
            JSONObject jsonObject=new JSONObject(getAPPID());
            DBTLogUtils.i(TAG,"AFP_Allocation: "+jsonObject);
            String appId = jsonObject.getString("APPID");
            String placementId = jsonObject.getString("PLACEMENTID");
            instertitial =new DBTIView(activity,ADAPTERID,appId,placementId);
            instertitial.setmListener(instertitialListener);
            instertitial.request();
            // The request is counted only when request() returns without throwing.
            totalCount++;
            DBTLogUtils.i(TAG,"Request_Number: "+totalCount);
        } catch (Exception e) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Error: "+e);
            notifyMMUAdRequestAdFail();
        }

    }

    @Override
    public void startShowAd() {
        Activity activity = getMMUActivity();
        // Calling show before a request has built the view, or while the activity is finishing, is
        // reported as a request failure.
        if (activity == null || activity.isFinishing() || instertitial==null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        if(instertitial!=null) {
            instertitial.show();
        }

    }

    @Override
    public void onFinishClearCache() {
        DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Remove_Layout");
    }

    @Override
    public void sendAdapterCancel() {

    }
    /**
     * Created with each adapter instance, so every callback notifies this adapter's base class
     * after logging ADAPTERID.
     */
    DBTListener instertitialListener=new DBTListener() {
        @Override
        public void onClicked(View view) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Click_AD");
            notifyMMUAdClicked();
            clickCount++;
            DBTLogUtils.i(TAG,"Click_Number: "+clickCount);

        }

        @Override
        public void onDisplayed(View view) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Show_AD");
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG,"Show_Number"+successCount);

        }

        @Override
        public void onRecievedSuccess(View view) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Succeed_AD");
            notifyMMUAdRequestAdSuccess();

        }

        @Override
        public void onRecieveFailed(View view, String error) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View view) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD");
            notifyMMUAdCloseed();

        }

        @Override
        public void onSpreadPrepareClosed() {
            // This callback only logs; the base class learns of a close only through onClosedAd.
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD_Page");

        }
    };
}
