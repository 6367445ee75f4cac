/* Stand-in for the MMU ad host's banner platform adapter (not the real host): size and result report. */
package com.telnenor.adapters;

import android.view.View;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.MMUSize;

public abstract class MMUBannerAdapter extends MMUAdapter {

	/** The banner size the host asks for. */
	public MMUSize mmuSize = MMUSize.MMUBanner;

	public MMUBannerAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	protected void sendResult(boolean success, View view, String msg) {
		report(true, "sendResult", detail(success, msg));
	}
}
