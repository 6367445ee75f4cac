/*
 * Adapts the MMU interstitial contract to a DBTIView ad. The app and placement ids in getAPPID's
 * JSON feed a new DBTIView in startRequestAd, which starts loading it. startShowAd shows whichever
 * view that method last built. A single DBTListener relays load, display, click and close events
 * to the base class. A show without an earlier request fails, because the view field stays null.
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

/**
 * @description: AFP interstitial custom adapter backed by DBTIView.
 */
public class ApiInterstitialCustomAdapter27 extends MMUInterstitialCustomAdapter {

    /**
     * AdapterConfig.API27 must have two or more entries: ID comes from index 0 and ADAPTERID, used
     * for DBTIView and logging, from index 1.
     */
    public static final int[] IDS = AdapterConfig.API27;
    public static final int ID = IDS[0];
    private static final int ADAPTERID = IDS[1];

    private static final String TAG = ApiInterstitialCustomAdapter27.class.getName();
    private Activity activity;
    /**
     * Null until a startRequestAd call parses its JSON; each later such call overwrites it with a
     * fresh view.
     */
    private DBTIView instertitial;

    /**
     * Request, show and click counts written to the log.
     */
    static int totalCount = 0;
    /**
     * Static, so every instance of this class adds to the same totals, kept apart from the other
     * adapters' counters.
     */
    static int successCount = 0;
    static int clickCount = 0;

    public ApiInterstitialCustomAdapter27(MMUConfigInterface configInterface,SDKEntity.Ration ration) {
        super(configInterface,ration);
    }

    /**
     * Relays each view event to the base class; onSpreadPrepareClosed is the one event that only
     * logs.
     */
    DBTListener instertitialListener=new DBTListener() {
        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Click_AD");
            notifyMMUAdClicked();
            clickCount++;/** 自定义变量，点击数+1 */
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }

        @Override
        public void onDisplayed(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Show_AD");
            notifyMMUAdShowSuccess();
            successCount++;/** 自定义变量，显示数+1 */
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }

        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Succeed_AD");
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View adView, String errorMsg) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD");
            notifyMMUAdCloseed();
        }

        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD_Page");
        }

    };

    @Override
    public void startRequestAd() {
        activity=getMMUActivity();
        if(activity==null){
            notifyMMUAdRequestAdFail();
            return;
        }else {
            try {
                // getAPPID must yield JSON like {"APPID":"a1","PLACEMENTID":"p9"}; any parse error
                // or absent key lands in the catch as a request failure.
                JSONObject jsonObject=new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String appid=jsonObject.getString("APPID");
                String placementid=jsonObject.getString("PLACEMENTID");
                instertitial=new DBTIView(activity,ADAPTERID,appid,placementid);
                instertitial.setmListener(instertitialListener);
                instertitial.request();
                // Incremented only when request returned normally; success or failure is signalled
                // later by the listener.
                totalCount++;/** 自定义变量，请求数+1 */
                DBTLogUtils.i(TAG, "Request_Number: " + totalCount);/** 打印正在请求次数 */
            }catch (Exception ex){
                DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Error: "+ex);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    @Override
    public void sendAdapterCancel() {
    }

    @Override
    public void startShowAd() {
        Activity mActivity = getMMUActivity();
        // Any of the three missing conditions reports a request failure instead of attempting
        // show.
        if(mActivity==null||mActivity.isFinishing()||instertitial==null){
            notifyMMUAdRequestAdFail();
        }else{
            if(instertitial!=null)
                instertitial.show();
        }
    }

    @Override
    public void onFinishClearCache() {
        DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Remove_Layout");
    }

}
