/*
 * Loads one native express ad sized 320 by 270 and shows it centred over a dimmed full-screen
 * layer on the host activity, reporting each stage to the base class through its notify calls.
 * startRequestAd reads the ids, adds an empty layer holding a centred container, and starts the
 * load. The SDK then calls onADLoaded, which keeps and renders the view, and the render callbacks
 * report the outcome. startShowAd puts the view into the container only once a load has set
 * isRequestSuccess, and onADClosed or onFinishClearCache takes the layer off again.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.weltaria.common.UserApp;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.taobao.newxp.network.SDKEntity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * GDT Interstitial Native Ad
 */
public class GDTInterstitialExpressCustomAdapter extends
		MMUInterstitialCustomAdapter implements NativeExpressAD.NativeExpressADListener {
	public static final int ID = 569;
	private static final String TAG = "GDT Native Insertitial Express";
	private Activity activity;
	private NativeExpressAD nativeAD;
	private NativeExpressADView nativeExpressADView;
	private RelativeLayout container = null;
	private RelativeLayout rootLayout = null;
	/**
	 * Set true in onADLoaded; cleared at each new request and on load or render failure, so
	 * startShowAd shows only a view that loaded.
	 */
	private boolean isRequestSuccess=false;

	public GDTInterstitialExpressCustomAdapter(
			MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
		isRequestSuccess=false;
	}

	@Override
	public void startRequestAd() {
		/** 请求广告开始 */
		UserApp.LogD(TAG,"------广告开始");
		isRequestSuccess = false;
		activity = getMMUActivity();
		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		}

		try {
			// getAPPID must hold a JSON object with string keys APPID and PLACEMENTID; bad JSON or
			// a missing key throws, and the catch reports a request failure.
			JSONObject json = new JSONObject(getAPPID());
			String appId = json.getString("APPID");
			String placementId = json.getString("PLACEMENTID");
			Size size = getScreenSize(activity);
			// The layout of an earlier request is taken off first, so layouts do not stack.
			removeRootLayout();
			rootLayout=new RelativeLayout(activity);
			// The layer is sized to the full display pixels from getScreenSize, so the dim
			// background set at show time spans the whole screen.
			activity.addContentView(rootLayout, new RelativeLayout.LayoutParams(size.width, size.height));

			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			container=new RelativeLayout(activity);
			// The container wraps its content and is centred, so the ad view added at show time
			// sits in the middle of the layer.
			rootLayout.addView(container,containerParams);

			// 320,270
			ADSize adSize = new ADSize(320, 270);
			nativeAD = new NativeExpressAD(activity, adSize, appId, placementId, this);
			nativeAD.setBrowserType(BrowserType.Default);
			nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
			// Only one ad is asked for; onADLoaded keeps the first entry of the list.
			nativeAD.loadAD(1);

		} catch (Exception e) {
			e.printStackTrace();
			notifyMMUAdRequestAdFail();
		}

	}

	@Override
	public void startShowAd() {

		Activity activity = getMMUActivity();
		if (activity == null || activity.isFinishing()) {
			notifyMMUAdRequestAdFail();
			return;
		} else {
			if (isRequestSuccess) {
				// Clears a view left from an earlier show, so the container holds only the current
				// ad.
				if (container.getChildCount() > 0) {
					container.removeAllViews();
				}



				// Alpha 160 of 255 is a black tint of about 63% opacity; the layer has no
				// background until here, so it stays invisible while the ad loads.
				rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
				container.addView(nativeExpressADView);
				notifyMMUAdShowSuccess();
			} else {
				UserApp.LogD(TAG,"广告未请求到，跳过此次展示。");
				notifyMMUAdRequestAdFail();
			}

		}

	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();

	}

	@Override
	public void onFinishClearCache() {
		UserApp.LogD(TAG,"移除布局");
		if (null != nativeExpressADView) {
			// The ad view is released before its layer is detached.
			nativeExpressADView.destroy();
		}
		removeRootLayout();
	}

	@Override
	public void sendAdapterCancel() {

	}

	@Override
	public void onNoAD(AdError error) {
		UserApp.LogD(TAG,String.format("onADError, error code: %d, error msg: %s",
				error.getErrorCode(), error.getErrorMsg()));
		notifyMMUAdRequestAdFail();
		isRequestSuccess = false;
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {

		UserApp.LogD(TAG,"onADLoaded: " + adList.size());
		// A view kept from an earlier load is destroyed before the field is replaced.
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
		nativeExpressADView = adList.get(0);
		nativeExpressADView.render();
		// The render result arrives later; onRenderFail clears this flag again if rendering does
		// not succeed.
		isRequestSuccess = true;
	}

	@Override
	public void onRenderFail(NativeExpressADView adView) {
		UserApp.LogD(TAG,"onRenderFail");
		notifyMMUAdRequestAdFail();
		isRequestSuccess = false;
	}

	@Override
	public void onRenderSuccess(NativeExpressADView adView) {
		UserApp.LogD(TAG,"onRenderSuccess");
		notifyMMUAdRequestAdSuccess();

	}

	// 广告数据对象曝光
	@Override
	public void onADExposure(NativeExpressADView adView) {
		UserApp.LogD(TAG,"onADExposure");
	}

	@Override
	public void onADClicked(NativeExpressADView adView) {
		UserApp.LogD(TAG,"onADClicked");
		notifyMMUAdClicked();
	}

	@Override
	public void onADClosed(NativeExpressADView adView) {
		UserApp.LogD(TAG,"onADClosed");
		// The layer comes off before the close is reported, so the host sees the screen already
		// clear.
		removeRootLayout();
		notifyMMUAdCloseed();
	}

	@Override
	public void onADLeftApplication(NativeExpressADView adView) {
		UserApp.LogD(TAG,"onADLeftApplication");
	}

	@Override
	public void onADOpenOverlay(NativeExpressADView adView) {
		UserApp.LogD(TAG,"onADOpenOverlay");
	}

	// Takes the full-screen layout, and with it the dim background, off the activity.
	private void removeRootLayout() {
		if (rootLayout != null && rootLayout.getParent() != null) {
			((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
		}
	}

	/**
	 * Reads getMetrics first, which can leave out system bar areas, then calls getRealMetrics
	 * through reflection to overwrite the same metrics with the full display size; if that call
	 * throws, the getMetrics values are kept.
	 */
	private Size getScreenSize(Context ctx){
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int w=displayMetrics.widthPixels;
		int h=displayMetrics.heightPixels;
		try {
			Class<?> c = Class.forName("android.view.Display");

			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);

			method.invoke(display, displayMetrics);

			w=displayMetrics.widthPixels;
			h=displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Size(w,h);
	}

	/**
	 * Width and height in pixels, read only inside this class.
	 */
	class Size{
		private int width=0;
		private int height=0;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

}
