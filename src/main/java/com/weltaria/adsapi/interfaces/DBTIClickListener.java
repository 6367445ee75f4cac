/*
 * Callbacks an ad view raises on a click, on close or skip, and when its WebView fails.
 */
package com.weltaria.adsapi.interfaces;

import android.view.View;

/**
 * 广告视图的点击、关闭和 WebView 失败回调
 */
public interface DBTIClickListener {

	void onWebViewFall(View view);

	void onClickAPIView(View view);

	void onClosedOrPassed(View view);
}
