/* Stand-in for the GDT ad SDK's splash (not the real SDK): fills the container with what was queued, counts down, dismisses. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.AdQueue;
import com.qq.e.comm.util.AdError;

/**
 * Ignores appId and posId and fills the container from AdQueue.splash. It uses the last argument
 * as the display time, ticking down in 1000 ms steps, whereas in the real SDK that argument is how
 * long to wait for the ad to load.
 */
public class SplashAD {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ViewGroup container;
	private final SplashADListener listener;
	private final TextView skip;
	private View ad;

	/** Starts the load; a delivered ad shows for showMillis (a tick each second) or till "跳过" is tapped. */
	public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener, int showMillis) {
		this.container = container;
		this.listener = listener;
		skip = new TextView(activity);
		skip.setText("跳过");
		skip.setTextColor(Color.WHITE);
		skip.setBackgroundColor(0x99000000);
		skip.setPadding(24, 12, 24, 12);
		skip.setOnClickListener(v -> dismiss());
		AdQueue.next(AdQueue.splash, activity, new AdQueue.Delivery() {
			@Override
			public void onAd(View loaded) {
				ad = loaded;
				RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				container.addView(ad, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				container.addView(skip, skipParams);
				ad.setOnClickListener(v -> listener.onADClicked());
				listener.onADPresent();
				tick(showMillis);
			}

			@Override
			public void onNoAD(AdError error) {
				listener.onNoAD(error);
			}
		});
	}

	private void tick(long left) {
		if (ad == null) {
			return;
		}
		if (left <= 0) {
			dismiss();
			return;
		}
		listener.onADTick(left);
		handler.postDelayed(() -> tick(left - 1000), 1000);
	}

	private void dismiss() {
		if (ad == null) {
			return;
		}
		container.removeView(ad);
		container.removeView(skip);
		ad = null;
		listener.onADDismissed();
	}
}
