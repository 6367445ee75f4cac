/* Stand-in for the GDT ad SDK's native ad loader (not the real SDK): a load delivers the next answer queued with queue(). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NativeAD {

	public interface NativeAdListener {
		void onADLoaded(List<NativeADDataRef> ads);

		void onNoAD(AdError error);

		void onADStatusChanged(NativeADDataRef ad);

		void onADError(NativeADDataRef ad, AdError error);
	}

	/** Answers for the next loads, in order: a list of ads or a no-ad error. */
	private static final LinkedList<Object> answers = new LinkedList<Object>();

	/** The next load delivers these ads. */
	public static synchronized void queue(List<NativeADDataRef> ads) {
		answers.add(new ArrayList<NativeADDataRef>(ads));
	}

	/** The next load answers that there is no ad. */
	public static synchronized void queue(AdError noAd) {
		answers.add(noAd);
	}

	private final NativeAdListener listener;
	private BrowserType browserType;
	private DownAPPConfirmPolicy confirmPolicy;

	public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
		this.listener = listener;
	}

	public void setBrowserType(BrowserType browserType) {
		this.browserType = browserType;
	}

	public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy confirmPolicy) {
		this.confirmPolicy = confirmPolicy;
	}

	/** Delivers at most count ads of the next queued answer on the main thread; with nothing queued, nothing answers. */
	public void loadAD(final int count) {
		final Object answer;
		synchronized (NativeAD.class) {
			answer = answers.poll();
		}
		if (answer == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer instanceof AdError) {
					listener.onNoAD((AdError) answer);
				} else {
					List<?> ads = (List<?>) answer;
					List<NativeADDataRef> loaded = new ArrayList<NativeADDataRef>();
					for (int i = 0; i < ads.size() && i < count; i++) {
						loaded.add((NativeADDataRef) ads.get(i));
					}
					listener.onADLoaded(loaded);
				}
			}
		});
	}
}
