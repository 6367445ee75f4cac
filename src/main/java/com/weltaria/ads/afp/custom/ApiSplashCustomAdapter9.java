/*
 * Adapts a splash slot of the MMU welcome-ad framework to a DBTSView. startRequestAd pulls an app
 * id and a placement id from the JSON string that getAPPID returns, creates the view in
 * getViewContainer() and requests an ad. SplashListener passes the resulting events back through
 * the framework's notify methods and keeps static counts of displays, clicks and closes.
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

public class ApiSplashCustomAdapter9 extends MMUWelcomeCustomAdapter {
	public static final int[] IDS = AdapterConfig.API9;
	public static final int ID = IDS[0];
	private static final int ADAPTERID = IDS[1];
	private static final String TAG = ApiSplashCustomAdapter9.class.getName();
	/**
	 * The counts are static, so they are shared by every instance of this class and never reset by
	 * the code here.
	 */
	static int totalCount = 0, successCount = 0, clickCount = 0;
	private Activity activity;
	DBTListener SplashListener = new DBTListener() {
		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
		}

		@Override
		public void onRecievedSuccess(View view) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
		}

		@Override
		public void onRecieveFailed(View view, String error) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onDisplayed(View view) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
			notifyMMUAdShowSuccess();
			successCount += 1;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}

		@Override
		public void onClosedAd(View view) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
			notifyMMUAdCloseed();
			totalCount += 1;
			DBTLogUtils.i(TAG, "Close_Number" + totalCount);
		}

		@Override
		public void onClicked(View view) {
			// The framework is notified before logging and counting. For example, after a second
			// click clickCount reads 2 and "Click_Number: 2" is logged.
			notifyMMUAdClicked();
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
			clickCount += 1;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}
	};
	public ApiSplashCustomAdapter9(MMUConfigInterface mmuConfig,SDKEntity.Ration ration) {
		super(mmuConfig, ration);
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		if (getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
		} else {
			try {
				// The string is expected to look like {"APPID":"a1","PLACEMENTID":"p1"}. Any parse
				// error or missing key throws, skips the view entirely and ends in the catch.
				JSONObject jsonObject = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
				String SplashAppId = jsonObject.getString("APPID");
				String SplashPlacementId = jsonObject.getString("PLACEMENTID");

				DBTSView mDBTSView = new DBTSView(activity, getViewContainer(),
						ADAPTERID, SplashAppId, SplashPlacementId);
				mDBTSView.setmListener(SplashListener);
				mDBTSView.request();
			} catch (Exception e) {
				// Every exception in the try, including one from DBTSView or request(), becomes a
				// single failure notification.
				notifyMMUAdRequestAdFail();
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
			}
		}
	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
	}
}
