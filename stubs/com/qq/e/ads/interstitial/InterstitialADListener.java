/* Stand-in for the GDT ad SDK's interstitial listener (not the real SDK). */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {

	void onADReceive();

	void onADOpened();

	void onADLeftApplication();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onNoAD(AdError error);
}
