/*
 * Brings one interstitial ad source into the MMU custom-adapter flow. startRequestAd takes an app
 * ID and placement ID from a JSON string, builds a DBTIView, hooks up the listener field and
 * requests an ad. startShowAd shows the view built by the last request. Listener callbacks report
 * load results, display, click and close back to the base class.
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

public class ApiInterstitialCustomAdapter24 extends MMUInterstitialCustomAdapter {
	// APIID
	public final static int[] IDS = AdapterConfig.API24;
	public static final int ID = IDS[0];

	private static final int ADAPTERID = IDS[1];

	private static final String TAG = ApiInterstitialCustomAdapter24.class.getName();
	private DBTIView instertitial;
	/**
	 * Static, so the totals are shared by all instances of this class rather than kept per
	 * adapter.
	 */
	static int totalCount=0;
	static int successCount=0;
	static int clickCount = 0;
	private Activity activity;

	public ApiInterstitialCustomAdapter24(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void sendAdapterCancel() {}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();

		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		}

		try {
			// getAPPID must return a JSON object holding APPID and PLACEMENTID strings. Otherwise
			// org.json throws, and the catch reports failure.
			JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
			String appId = jsonObject.getString("APPID");
			String placementId = jsonObject.getString("PLACEMENTID");
			instertitial = new DBTIView(activity, ADAPTERID, appId, placementId);

			instertitial.setmListener(instertitialListener);

			// Only starts the load; success or failure arrives later through the listener
			// callbacks.
			instertitial.request();

			totalCount++;
			DBTLogUtils.i(TAG,"Request_Number: "+totalCount);

		} catch (Exception e) {
			// Also reached if building the view or calling request() throws, so every failure here
			// ends in a failure notice.
			DBTLogUtils.i(TAG,"APIID=" + ADAPTERID + "  Error: " +e);
			notifyMMUAdRequestAdFail();
		}
	}

	@Override
	public void startShowAd() {
		Activity activity = getMMUActivity();
		// Any of these three conditions is reported through the request-failure notifier, since
		// nothing can be shown.
		if (activity == null || activity.isFinishing() || instertitial == null) {
			notifyMMUAdRequestAdFail();
		} else {

			if (instertitial != null) {
				instertitial.show();
			}
		}
	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
	}

	/**
	 * Created once per adapter instance, so every view this instance builds reports through the
	 * same callbacks.
	 */
	DBTListener instertitialListener = new DBTListener() {
		public void onDisplayed(View adView) {
			DBTLogUtils.i(TAG,"APIID=" + ADAPTERID + "  Show_AD");
			// The base class is told before the display counter rises. For example, the third
			// display logs "Show_Number3".
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG,"Show_Number" + successCount);
		}

		public void onClicked(View adView) {
			DBTLogUtils.i(TAG,"APIID=" + ADAPTERID + "  Click_AD");
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG,"Click_Number: "+clickCount);
		}

		public void onRecievedSuccess(View adView) {
			DBTLogUtils.i(TAG,"APIID=" + ADAPTERID + "  Request_Succeed_AD");
			notifyMMUAdRequestAdSuccess();
		}

		public void onRecieveFailed(View adView, String errorMsg) {
			DBTLogUtils.i(TAG,"APIID=" + ADAPTERID + "  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onClosedAd(View adView) {
			DBTLogUtils.i(TAG,"APIID=" + ADAPTERID + "  Close_AD");
			notifyMMUAdCloseed();
		}

		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG,"APIID=" + ADAPTERID + "  Close_AD_Page");
		}
	};
}
