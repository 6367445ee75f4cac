/* Stand-in for the TT ad SDK's ad manager (not the real SDK): makes the ad loaders. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

	private final TTAdConfig config;

	TTAdManager(TTAdConfig config) {
		this.config = config;
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative();
	}

	/** The stand-in reads nothing that needs a permission: nothing to ask for. */
	public void requestPermissionIfNecessary(Context context) {
	}
}
