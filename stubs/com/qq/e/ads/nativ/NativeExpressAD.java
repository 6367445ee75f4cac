/* Stand-in for the GDT ad SDK's express ad loader (not the real SDK): a load delivers views for the next answer queued with queue(). */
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

public class NativeExpressAD {

	public interface NativeExpressADListener {
		void onNoAD(AdError error);

		void onADLoaded(List<NativeExpressADView> ads);

		void onRenderFail(NativeExpressADView adView);

		void onRenderSuccess(NativeExpressADView adView);

		void onADExposure(NativeExpressADView adView);

		void onADClicked(NativeExpressADView adView);

		void onADClosed(NativeExpressADView adView);

		void onADLeftApplication(NativeExpressADView adView);

		void onADOpenOverlay(NativeExpressADView adView);
	}

	/** Answers for the next loads, in order: the ads' contents (title and picture) or a no-ad error. */
	private static final LinkedList<Object> answers = new LinkedList<Object>();

	/** The next load delivers one express ad per entry, drawn from its title and picture. */
	public static synchronized void queue(List<NativeADDataRef> ads) {
		answers.add(new ArrayList<NativeADDataRef>(ads));
	}

	/** The next load answers that there is no ad. */
	public static synchronized void queue(AdError noAd) {
		answers.add(noAd);
	}

	private final Context context;
	private final ADSize size;
	private final NativeExpressADListener listener;
	private BrowserType browserType;
	private DownAPPConfirmPolicy confirmPolicy;

	public NativeExpressAD(Context context, ADSize size, String appId, String posId,
			NativeExpressADListener listener) {
		this.context = context;
		this.size = size;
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
		synchronized (NativeExpressAD.class) {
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
					List<NativeExpressADView> views = new ArrayList<NativeExpressADView>();
					for (int i = 0; i < ads.size() && i < count; i++) {
						views.add(new NativeExpressADView(context, size, (NativeADDataRef) ads.get(i), listener));
					}
					listener.onADLoaded(views);
				}
			}
		});
	}
}
