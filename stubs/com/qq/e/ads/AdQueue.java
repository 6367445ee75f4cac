/* Stand-in for the GDT ad SDK's ad delivery (not the real SDK): a load takes what the example or a test queued. */
package com.qq.e.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.qq.e.comm.util.AdError;

import java.util.ArrayDeque;
import java.util.Queue;

public final class AdQueue {

	/** What the next loads deliver, in order: the ad (a View, or the URL of a picture) or an AdError. */
	public static final Queue<Object> banner = new ArrayDeque<>();
	public static final Queue<Object> interstitial = new ArrayDeque<>();
	public static final Queue<Object> splash = new ArrayDeque<>();

	public interface Delivery {
		void onAd(View ad);

		void onNoAD(AdError error);
	}

	/** Delivers the next queued result on the main looper (a picture once downloaded); with none queued nothing answers. */
	public static void next(Queue<Object> queue, Context context, Delivery delivery) {
		Object next = queue.poll();
		Handler main = new Handler(Looper.getMainLooper());
		if (next instanceof AdError) {
			main.post(() -> delivery.onNoAD((AdError) next));
		} else if (next instanceof View) {
			main.post(() -> delivery.onAd((View) next));
		} else if (next instanceof String) {
			ImageView picture = new ImageView(context);
			VolleySingleton.getInstance(context).addToRequestQueue(new ImageRequest((String) next, bitmap -> {
				picture.setImageBitmap(bitmap);
				delivery.onAd(picture);
			}, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888,
					error -> delivery.onNoAD(new AdError(-1, "picture not loaded: " + next))));
		}
	}
}
