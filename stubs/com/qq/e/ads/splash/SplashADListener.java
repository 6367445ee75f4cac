/* Stand-in for the GDT ad SDK's splash listener (not the real SDK). */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

	void onADDismissed();

	void onADPresent();

	void onADClicked();

	void onADTick(long millisLeft);

	void onNoAD(AdError error);
}
