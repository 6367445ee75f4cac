/*
 * Connects one interstitial ad source to the mediation base class. startRequestAd parses APPID and
 * PLACEMENTID from a JSON string, builds a DBTIView and starts a request; startShowAd then
 * displays that view. The listener field receives the view's callbacks and relays load, failure,
 * display, click and close to the base class notify methods. A successful startRequestAd has to
 * come first, because startShowAd needs the view it creates.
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

public class ApiInterstitialCustomAdapter7 extends MMUInterstitialCustomAdapter {
	
	
		/**
		 * ID is the first array element and ADAPTERID the second; ADAPTERID goes to the DBTIView
		 * constructor and into each log message.
		 */
		public static final int[] IDS = AdapterConfig.API7;
		public static final int ID = IDS[0];
		private static final int ADAPTERID = IDS[1];
		private static final String TAG = ApiInterstitialCustomAdapter7.class.getName();

		/**
		 * These counters are static, so they are shared by all instances of this class but kept
		 * apart from the other adapter classes; totalCount grows only after request() returns
		 * normally.
		 */
		static int totalCount = 0;
		static int successCount = 0;
		static int	clickCount = 0;

		private DBTIView instertitial;
		private Activity activity;

		public ApiInterstitialCustomAdapter7(MMUConfigInterface config, SDKEntity.Ration ration) {
			super(config, ration);
		}

		@Override
		public void startRequestAd() {
			activity = getMMUActivity();

			if (activity == null) {
				notifyMMUAdRequestAdFail();
				return;
			}

			try {
				// Bad JSON or a missing APPID or PLACEMENTID key throws here, and the catch
				// reports a request failure.
				JSONObject afpObject = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG, "AFP_Allocation: " + afpObject);
				String appid = afpObject.getString("APPID");
				String placeid = afpObject.getString("PLACEMENTID");
				instertitial = new DBTIView(activity, ADAPTERID, appid, placeid);
				// Setting the listener before request() lets this request's outcome reach the
				// notify methods.
				instertitial.setmListener(instertitialListener);
				instertitial.request();
				totalCount++;
				DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
			} catch (Exception e) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
				notifyMMUAdRequestAdFail();
			}
		}

		@Override
		public void startShowAd() {
			// 判断activity
			Activity activity = getMMUActivity();
			// Without a view from an earlier request, or with no live activity, the base class
			// gets a failure notice and nothing is shown.
			if (activity == null || activity.isFinishing() || instertitial ==null) 
			{
				notifyMMUAdRequestAdFail();
				return;
			}

			// 显示插屏
			if (instertitial != null) 
			{
				instertitial.show();	
		    }
		}

		@Override
		public void sendAdapterCancel() {
		
		}

		@Override
		public void onFinishClearCache() {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
		}

		
		/**插屏广告各种事件  监听*/
		DBTListener instertitialListener = new DBTListener() {
			@Override
			public void onSpreadPrepareClosed() {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
				}

			@Override
			public void onRecievedSuccess(View adView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
				notifyMMUAdRequestAdSuccess();
				
			}

			// 广告展示 时候回调
			@Override
			public void onDisplayed(View adView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");

				notifyMMUAdShowSuccess();
				successCount++;
				DBTLogUtils.i(TAG, "Show_Number" + successCount);
			}

			// 广告点击 时候回调
			@Override
			public void onClicked(View adView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
				notifyMMUAdClicked();
				clickCount++;
				DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
			}

			// 广告请求失败 时候回调
			@Override
			public void onRecieveFailed(View adView, String errorMsg) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
				// A failed load uses the same failure notification as the early exits in
				// startRequestAd.
				notifyMMUAdRequestAdFail();

			}

			@Override
			public void onClosedAd(View adView) {

				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
				// 通知广告被关闭
				notifyMMUAdCloseed();
			}
		};

}
