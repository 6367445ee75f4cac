/*
 * Connects one splash-ad source to the MMU welcome-ad framework. startRequestAd parses the JSON
 * config from getAPPID, builds a DBTSView with the app and placement ids it holds, and registers
 * SplashListener. That listener passes the view's failure, show, close and click events on to the
 * base class's notify methods, and it counts shows, closes and clicks in static counters.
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

public class ApiSplashCustomAdapter21 extends MMUWelcomeCustomAdapter {

	/**
	 * ID comes from element 0 and ADAPTERID from element 1, so the array needs at least two
	 * values.
	 */
	public static final int[] IDS = AdapterConfig.API21;
	public static final int ID = IDS[0];
	private static final int ADAPTERID = IDS[1];
	private static final String TAG = ApiSplashCustomAdapter21.class.getName();

	/**
	 * These counters are static, so all instances of this class share them; totalCount counts
	 * closes, not requests.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	private Activity activity;

	public ApiSplashCustomAdapter21(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void startRequestAd() {
		// 获取并保存容器对象
		activity = getMMUActivity();
		// A missing activity gives an immediate failure report, and no view is built.
		if (getMMUActivity() == null) {// 如果activity没有
			notifyMMUAdRequestAdFail();
		} else {
			// The config must be JSON with APPID and PLACEMENTID strings; any parse error or
			// missing key goes to the catch as a failed request.
			try {
				// 广告展示部分的代码
				JSONObject jso = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG, "AFP_Allocation: " + jso);
				String appId = jso.getString("APPID");
				String placeId = jso.getString("PLACEMENTID");
				DBTSView splashView = new DBTSView(activity, getViewContainer(), ADAPTERID, appId, placeId);
				// The listener is attached first so that the result of request() is routed through
				// this adapter.
				splashView.setmListener(SplashListener);
				splashView.request();
			} catch (Exception e) {
				notifyMMUAdRequestAdFail();
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
			}
		}

	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
	}

	/**
	 * 启动页的回调，自己设定回调结果
	 */
	DBTListener SplashListener = new DBTListener() {

		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
		}

		// Only a log entry is made here; show success is reported in onDisplayed.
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
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}

		@Override
		public void onClosedAd(View view) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
			notifyMMUAdCloseed();
			totalCount++;
			DBTLogUtils.i(TAG, "Close_Number" + totalCount);
		}

		@Override
		public void onClicked(View view) {
			notifyMMUAdClicked();
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}
	};

}
