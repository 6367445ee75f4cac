/* Stand-in for the MMU ad host's interstitial custom-adapter base (not the real host): it passes the adapter's results to the host. */
package com.telnenor.config.custom;

import android.app.Activity;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUInterstitialCustomAdapter {

	private final MMUConfigInterface configInterface;
	private final SDKEntity.Ration ration;

	/** Set by requestTimeOut(): the host has given up waiting for this load. */
	public boolean isTimeOut = false;

	public MMUInterstitialCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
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

	public void notifyMMUAdShowSuccess() {
		configInterface.onAdapterCall("notifyMMUAdShowSuccess", getClass().getSimpleName());
	}

	public void notifyMMUAdClicked() {
		configInterface.onAdapterCall("notifyMMUAdClicked", getClass().getSimpleName());
	}

	public void notifyMMUAdCloseed() {
		configInterface.onAdapterCall("notifyMMUAdCloseed", getClass().getSimpleName());
	}

	public abstract void startRequestAd();

	/** Shows the loaded ad. */
	public abstract void startShowAd();

	/** The host cancels the adapter. */
	public abstract void sendAdapterCancel();

	/** The host is done with the adapter. */
	public abstract void onFinishClearCache();
}
