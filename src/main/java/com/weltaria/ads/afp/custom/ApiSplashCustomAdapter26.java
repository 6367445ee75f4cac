/*
 * Fetches a splash ad through DBTSView and passes its lifecycle on to the welcome-ad framework.
 * startRequestAd parses the getAPPID string as JSON for an app ID and placement ID, creates the
 * view inside the framework container with ADAPTERID, attaches SplashListener and issues the
 * request. The listener turns click, display, failure and close events into the matching notify
 * calls. Static counters shared by all instances of the class record clicks, displays and closes
 * for logging.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUWelcomeCustomAdapter;
import com.weltaria.adsapi.DBTSView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiSplashCustomAdapter26 extends MMUWelcomeCustomAdapter {
	public static final int[] IDS = AdapterConfig.API26;

	/**
	 * First IDS entry is the public ID; the second becomes ADAPTERID for the view and logs.
	 */
	public static final int ID = IDS[0];
	private static final int ADAPTERID = IDS[1];
	private static final String TAG = ApiSplashCustomAdapter26.class.getName();
    /**
     * Incremented in onClosedAd only, so it holds the close count for all instances together.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

	private Activity activity;
	public ApiSplashCustomAdapter26(MMUConfigInterface config, SDKEntity.Ration ration) {
		super(config,ration);
	}

    @Override
	public void startRequestAd() {
		// Saved for the DBTSView constructor below.
		activity = getMMUActivity();
		// 需要Activity或者Context 不为null
		if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
		} else {
			try{
                // Parses an object that must carry APPID and PLACEMENTID strings; malformed input
                // or a missing key throws and is reported as failure by the catch.
                JSONObject jsonObject = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String appID = jsonObject.getString("APPID");
                String placementID = jsonObject.getString("PLACEMENTID");
                DBTSView splashView = new DBTSView(activity, getViewContainer(), ADAPTERID, appID, placementID);
                // Hooked up before request() so events raised by the request are caught.
                splashView.setmListener(SplashListener);
                splashView.request();

            } catch (Exception e) {
                notifyMMUAdRequestAdFail();
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
            }
        }
	}

    /**
     * Field initialiser runs after the super constructor, so the listener exists before
     * startRequestAd can be called on the instance.
     */
    DBTListener SplashListener = new DBTListener() {

        @Override
        public void onClicked(View adView) {
            notifyMMUAdClicked();
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }

        @Override
        public void onDisplayed(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }

        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
        }

        @Override
        public void onRecieveFailed(View adView, String message) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
            notifyMMUAdCloseed();
            totalCount++;
            DBTLogUtils.i(TAG, "Close_Number" + totalCount);
        }

        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
        }

    };


    @Override
	public void onFinishClearCache() {	
		DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Remove_Layout");
	}

}
