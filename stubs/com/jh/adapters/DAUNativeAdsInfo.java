/* Stand-in for the DAU host's native ad info (not the real host): one loaded ad's content, and the host's show of it. */
package com.jh.adapters;

import android.view.View;

import java.util.HashMap;

public class DAUNativeAdsInfo {

	public interface DAUNativeAdsInfoListener {
		void onShowNativeAd(View view);

		void onClickNativeAd(View view);

		void onRemoveNativeAd(View view);
	}

	private final DAUNativeAdsInfoListener listener;
	private HashMap<String, Object> content;

	public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
		this.listener = listener;
	}

	public void setContent(HashMap<String, Object> content) {
		this.content = content;
	}

	public HashMap<String, Object> getContent() {
		return content;
	}

	/** The host has put this ad on screen in view. */
	public void onShowNativeAd(View view) {
		listener.onShowNativeAd(view);
	}
}
