/* Stand-in for the GDT ad SDK's banner listener (not the real SDK). */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {

	void onADReceiv();

	void onADOpenOverlay();

	void onADLeftApplication();

	void onADExposure();

	void onADClosed();

	void onADCloseOverlay();

	void onADClicked();

	void onNoAD(AdError error);
}
