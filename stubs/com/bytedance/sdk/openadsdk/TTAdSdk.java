/* Stand-in for the TT ad SDK's entry point (not the real SDK): init with a config, then the ad manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

	private static TTAdManager adManager;

	public static void init(Context context, TTAdConfig config) {
		adManager = new TTAdManager(config);
	}

	/** The manager made by init, null before it. */
	public static TTAdManager getAdManager() {
		return adManager;
	}
}
