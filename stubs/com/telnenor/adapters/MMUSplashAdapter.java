/* Stand-in for the MMU ad host's splash platform adapter (not the real host): the splash reports. */
package com.telnenor.adapters;

import android.view.View;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUSplashAdapter extends MMUAdapter {

	public MMUSplashAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	protected void startSplashTimer() {
		startTimer();
	}

	protected void sendRequestSuccess(View view) {
		report(true, "sendRequestSuccess", "");
	}

	protected void sendReqFailAndClose(String errMsg) {
		report(true, "sendReqFailAndClose", errMsg);
	}

	protected void sendAdShow() {
		report(false, "sendAdShow", "");
	}

	protected void sendAdClicked(SDKEntity.Ration ration) {
		report(false, "sendAdClicked", "");
	}

	protected void sendAdClosed() {
		report(false, "sendAdClosed", "");
	}
}
