/* Stand-in for the GDT ad SDK's banner view (not the real SDK): shows the ad a load delivers; a tap on it is a click. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.AdQueue;
import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

	private BannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	/** Seconds between refreshes; the stand-in never refreshes, as 0 asks. */
	public void setRefresh(int seconds) {
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		AdQueue.next(AdQueue.banner, getContext(), new AdQueue.Delivery() {
			@Override
			public void onAd(View ad) {
				if (listener == null) {
					return;
				}
				removeAllViews();
				addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				ad.setOnClickListener(v -> listener.onADClicked());
				listener.onADReceiv();
			}

			@Override
			public void onNoAD(AdError error) {
				if (listener != null) {
					listener.onNoAD(error);
				}
			}
		});
	}

	/** Results that arrive after this are dropped. */
	public void destroy() {
		listener = null;
	}
}
