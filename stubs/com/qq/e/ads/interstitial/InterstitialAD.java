/* Stand-in for the GDT ad SDK's interstitial (not the real SDK): loads what was queued, shows it over the activity. */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.AdQueue;
import com.qq.e.comm.util.AdError;

/**
 * Ignores appId and posId and takes its ad from AdQueue.interstitial, then draws its own dimmed
 * layer with a 关闭 control, whereas the real SDK requests the ad for that position from its servers
 * and draws the ad itself.
 */
public class InterstitialAD {

	private final Activity activity;
	private InterstitialADListener listener;
	private View ad;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		AdQueue.next(AdQueue.interstitial, activity, new AdQueue.Delivery() {
			@Override
			public void onAd(View loaded) {
				ad = loaded;
				listener.onADReceive();
			}

			@Override
			public void onNoAD(AdError error) {
				listener.onNoAD(error);
			}
		});
	}

	/** Puts the loaded ad (once) over the activity: a dimmed layer, the ad centred, a "关闭" control. */
	public void show() {
		if (ad == null) {
			return;
		}
		FrameLayout layer = new FrameLayout(activity);
		layer.setBackgroundColor(0x99000000);
		layer.setClickable(true);
		layer.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ad.setOnClickListener(v -> listener.onADClicked());
		TextView close = new TextView(activity);
		close.setText("关闭");
		close.setTextColor(Color.WHITE);
		close.setPadding(24, 24, 24, 24);
		close.setOnClickListener(v -> {
			((ViewGroup) layer.getParent()).removeView(layer);
			listener.onADClosed();
		});
		layer.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ad = null;
		listener.onADOpened();
		listener.onADExposure();
	}
}
