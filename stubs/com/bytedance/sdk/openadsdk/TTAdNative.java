/* Stand-in for the TT ad SDK's ad loader (not the real SDK): a feed load answers, on the main thread, with what was queued. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.List;

public class TTAdNative {

	public interface FeedAdListener {
		void onError(int code, String message);

		void onFeedAdLoad(List<TTFeedAd> ads);
	}

	private static class Answer {
		List<TTFeedAd> ads;
		int code;
		String message;
	}

	private static final ArrayDeque<Answer> answers = new ArrayDeque<>();

	/** The next feed load delivers these ads (the list may be empty). */
	public static synchronized void queueFeedAds(List<TTFeedAd> ads) {
		Answer answer = new Answer();
		answer.ads = ads;
		answers.add(answer);
	}

	/** The next feed load fails with this code and message. */
	public static synchronized void queueError(int code, String message) {
		Answer answer = new Answer();
		answer.code = code;
		answer.message = message;
		answers.add(answer);
	}

	TTAdNative() {
	}

	/** Takes the next queued answer; with none queued, nothing answers. */
	public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
		final Answer answer;
		synchronized (TTAdNative.class) {
			answer = answers.poll();
		}
		if (answer == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (answer.ads != null) {
				listener.onFeedAdLoad(answer.ads);
			} else {
				listener.onError(answer.code, answer.message);
			}
		});
	}
}
