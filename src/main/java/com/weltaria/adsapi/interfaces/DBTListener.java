/*
 * Callbacks for an API ad's load success or failure, display, click and close, plus
 * onSpreadPrepareClosed, which takes no view.
 */
package com.weltaria.adsapi.interfaces;

import android.view.View;

/**
 * API广告回调
 */
public interface DBTListener {

	void onClicked(View adView);

	void onDisplayed(View adView);

	void onRecievedSuccess(View adView);

	void onRecieveFailed(View adView, String errorMsg);

	void onClosedAd(View adView);

	void onSpreadPrepareClosed();
}
