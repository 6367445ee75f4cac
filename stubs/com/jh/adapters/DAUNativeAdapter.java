/* Stand-in for the DAU host's native adapter base (not the real host): what an adapter reads and the calls that reach the host. */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;

import java.util.List;

public abstract class DAUNativeAdapter {

	protected Context ctx;
	protected DAUNativeConfig adzConfig;
	protected DAUAdPlatDistribConfig adPlatConfig;
	/** Set by the host when it stops waiting for the load (before it calls requestTimeOut). */
	public boolean isTimeOut;
	private DAUNativeCoreListener coreListener;

	public DAUNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = coreListener;
	}

	public abstract boolean startRequestAd(int requestAdsNumber);

	public abstract void requestTimeOut();

	public abstract void onFinishClearCache();

	public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> adsInfoList) {
		if (coreListener != null) {
			coreListener.onRequestSuccess(this, adsInfoList);
		}
	}

	public void notifyRequestAdFail(String msg) {
		if (coreListener != null) {
			coreListener.onRequestFail(this, msg);
		}
	}

	public void notifyShowAd() {
		if (coreListener != null) {
			coreListener.onShow(this);
		}
	}

	public void notifyClickAd() {
		if (coreListener != null) {
			coreListener.onClick(this);
		}
	}

	/** The adapter is done: it clears its cache and the host hears nothing more from it. */
	public void finish() {
		onFinishClearCache();
		coreListener = null;
	}
}
