/* Stand-in for the MMU ad host's interstitial platform adapter (not the real host): the sendInterstitial… reports. */
package com.telnenor.adapters;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUInterstitalAdapter extends MMUAdapter {

	public MMUInterstitalAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	/** The host asks for the loaded ad to be shown; the adapter shows it. */
	public void showInterstitialAd() {
	}

	public abstract void sendAdapterCancel();

	protected void startFullTimer() {
		startTimer();
	}

	protected void sendInterstitialRequestSuccess() {
		report(true, "sendInterstitialRequestSuccess", "");
	}

	protected void sendInterstitialRequestResult(boolean success, String msg) {
		report(true, "sendInterstitialRequestResult", detail(success, msg));
	}

	protected void sendInterstitialShowSucceed() {
		report(false, "sendInterstitialShowSucceed", "");
	}

	protected void sendInterstitialClickCount() {
		report(false, "sendInterstitialClickCount", "");
	}

	protected void sendInterstitialCloseed(boolean b) {
		report(false, "sendInterstitialCloseed", String.valueOf(b));
	}
}
