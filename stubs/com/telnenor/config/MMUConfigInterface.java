/* Stand-in for the MMU ad host's interface to its adapters (not the real host). */
package com.telnenor.config;

import android.view.View;
import android.view.ViewGroup;

import com.telnenor.mobile.sdk.config.WelcomeProperties;

public interface MMUConfigInterface {

	/** The host's settings: its activity and, for a splash, its welcome container. */
	WelcomeProperties getMMUConfigCenter();

	/** Puts an adapter's view in the host's ad area. */
	void addMogoView(View view, ViewGroup.LayoutParams params);

	/** Every result an adapter reports (notifyMMUAd…, send…) reaches the host here. */
	void onAdapterCall(String call, String detail);
}
