/* Stand-in for the MMU ad host's banner custom-adapter base (not the real host): it passes the adapter's results to the host. */
package com.telnenor.config.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUBannerCustomAdapter {

	private final MMUConfigInterface configInterface;
	private final SDKEntity.Ration ration;

	/** Set by requestTimeOut(): the host has given up waiting for this load. */
	public boolean isTimeOut = false;

	public MMUBannerCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		this.configInterface = configInterface;
		this.ration = ration;
	}

	public Activity getMMUActivity() {
		return configInterface.getMMUConfigCenter().getActivity();
	}

	/** The adapter's settings as the host gives them (the ration's netset). */
	public String getAPPID() {
		return ration.netset;
	}

	/** Puts the adapter's view in the host's banner area. */
	public void addAdView(View view) {
		configInterface.addMogoView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The host's load timeout. */
	public void requestTimeOut() {
		isTimeOut = true;
		notifyMMUAdRequestAdFail();
	}

	public void notifyMMUAdRequestAdSuccess() {
		configInterface.onAdapterCall("notifyMMUAdRequestAdSuccess", getClass().getSimpleName());
	}

	public void notifyMMUAdRequestAdFail() {
		configInterface.onAdapterCall("notifyMMUAdRequestAdFail", getClass().getSimpleName());
	}

	public abstract void startRequestAd();

	/** The host is done with the adapter. */
	public abstract void onFinishClearCache();
}
