/*
 * Serves the splash ad behind one MMU welcome adapter slot. startRequestAd checks for an activity,
 * then parses getAPPID as JSON for APPID and PLACEMENTID and starts a DBTSView request in the view
 * container. The SplashListener field relays DBTSView's fail, display, close and click events to
 * the base class. It also keeps static tallies that are only written to the log.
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

public class ApiSplashCustomAdapter30 extends MMUWelcomeCustomAdapter {
	/**
	 * IDS[0] is published as ID and IDS[1] is kept as ADAPTERID. Fewer than two entries throws
	 * during class initialisation.
	 */
	public static final int[] IDS=AdapterConfig.API30;
	public  static final int ID =IDS[0];
	private static final int ADAPTERID =IDS[1];
	private static final String TAG = ApiSplashCustomAdapter30.class.getName();
	static int totalCount=0;
	static  int successCount=0;
	private Activity activity;
	static  int clickCount=0;
	
	public ApiSplashCustomAdapter30(MMUConfigInterface configinterface, SDKEntity.Ration ration) {
		super(configinterface, ration);
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		if(getMMUActivity() == null){
			notifyMMUAdRequestAdFail();
			return;
		}

		try {
			// getString throws if a key is missing, so both APPID and PLACEMENTID must be present,
			// or the catch reports a request failure.
			JSONObject params = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + params);
			String APP_ID = params.getString("APPID");
			String PLACEMENT_ID = params.getString("PLACEMENTID");
			DBTSView dbtsView = new DBTSView(activity, getViewContainer(), ADAPTERID, APP_ID, PLACEMENT_ID);
			dbtsView.setmListener(SplashListener);
			dbtsView.request();
		}catch (Exception e){
			notifyMMUAdRequestAdFail();
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: "+e);
		}
	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID="+ADAPTERID +"  Remove_Layout");
	}
	
	/**
	 * The listener is an instance field, created once per adapter and attached to each DBTSView
	 * this adapter builds.
	 */
	DBTListener  SplashListener = new DBTListener() {
		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD_Page");
		}
		
		@Override
		public void onRecieveFailed(View view, String error) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}
		
		@Override
		public void onRecievedSuccess(View view) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Succeed_AD");
		}
		
		@Override
		public void onDisplayed(View view) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Show_AD");
			// Success is reported on display, not on receipt, so an ad that loads but never shows
			// never counts as shown.
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG,"Show_Number"+successCount);
		}
		
		@Override
		public void onClosedAd(View view) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD");
			notifyMMUAdCloseed();
			totalCount++;			
			DBTLogUtils.i(TAG,"Close_Number"+totalCount);
		}
		
		@Override
		public void onClicked(View view) {
			notifyMMUAdClicked();
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Click_AD");
			clickCount++;			
			DBTLogUtils.i(TAG,"Click_Number: "+clickCount);
		}
	};
}
