/*
 * Wraps a DBTBView banner for the MMUBannerCustomAdapter host. startRequestAd reads APPID and
 * PLACEMENTID from the JSON string returned by getAPPID, gives the host an empty RelativeLayout
 * through addAdView, then starts the banner request. The listener reports failure when loading
 * fails, but reports success only when the banner is displayed, which is also when the banner is
 * put into that layout. onFinishClearCache empties and drops the layout, so a later display is
 * reported as a failure.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter4 extends MMUBannerCustomAdapter {
	/**
	 * IDS[0] is exposed as ID, and IDS[1] is passed to DBTBView and logged as APIID, so the array
	 * needs at least two entries or class initialisation throws.
	 */
	public static final int[] IDS = AdapterConfig.API4;
	public static final int ID = IDS[0];

	private static final int ADAPTERID = IDS[1];
	private static final String TAG = ApiBannerCustomAdapter4.class.getName();
	/**
	 * These counters are static, so they total over every instance of this class, and they are
	 * only written to the log.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;

	private Activity activity;
	private DBTBView banner;
	private RelativeLayout bannerLayout = null;
	private RelativeLayout.LayoutParams bannerLayoutParams = null;

	public ApiBannerCustomAdapter4(MMUConfigInterface configInterface,
			SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	public void startRequestAd() {
		activity = getMMUActivity();
		// Without an activity neither the banner nor the layout can be built, so the host is told
		// at once.
		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		}

		// A malformed getAPPID string or a missing key throws JSONException, which the catch turns
		// into a failure notice.
		try {
			JSONObject jso = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jso);
			String appid = jso.getString("APPID");
			String pid = jso.getString("PLACEMENTID");
			banner = new DBTBView(activity, ADAPTERID, appid, pid);
			// bannerListener is an instance field, so it already exists here, and it is set before
			// request() so that the banner has it before any callback can come.
			banner.setmListener(bannerListener);
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(metrics);
			// Height is 50 dp converted to pixels and rounded: density 2.0 gives 100*2.0/2+0.5 =
			// 100.5, which casts to 100 px, and density 1.5 gives 75.5, so 75 px.
			bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (100 * metrics.density / 2 + 0.5f));
			bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			bannerLayout = new RelativeLayout(activity);
			addAdView(bannerLayout);
			banner.request();
			totalCount++;
			DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
		} catch (Exception e) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
			notifyMMUAdRequestAdFail();
		}

	}

	DBTListener bannerListener = new DBTListener() {
		@Override
		public void onRecievedSuccess(View adView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
		}

		@Override
		public void onRecieveFailed(View adView, String error) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onDisplayed(View adView) {
			// The layout is null once onFinishClearCache has run, so a display that comes later
			// counts as a failure and nothing is added.
			if (bannerLayout == null) {
				notifyMMUAdRequestAdFail();
			} else {
				bannerLayout.addView(banner, bannerLayoutParams);
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
				successCount++;
				DBTLogUtils.i(TAG, "Show_Number" + successCount);
				notifyMMUAdRequestAdSuccess();
			}
		}

		@Override
		public void onClosedAd(View adView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
		}

		@Override
		public void onClicked(View adView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
		}
	};

	/**
	 * Besides removing the banner, nulling the layout makes a later onDisplayed report failure,
	 * and a second call does nothing.
	 */
	public void onFinishClearCache() {
		if (bannerLayout != null) {
			bannerLayout.removeAllViews();
			bannerLayout = null;
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
		}
	}

}
