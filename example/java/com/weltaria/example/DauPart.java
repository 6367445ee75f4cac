/*
 * Drives a DAU native adapter end to end for one run. It reads the input JSON and queues either an
 * error or a list of feed ads in TTAdNative, so the adapter's next load receives them. It then
 * builds the adapter reflectively, with a listener that prints each answer and records it in
 * shared flags. When at least one ad arrives, it lays out a view sized from the screen width and
 * loads the first ad's picture into it. It then hands the view to the ad, saves a screenshot, taps
 * the ad container and waits for the click callback.
 */
package com.weltaria.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The DAU host's part for its native adapter: feeds the stand-in TT SDK from the input, requests the
 * ads, shows the first one in a view of the activity, taps it.
 */
public class DauPart {

	/**
	 * Content keys printed for each received ad, in this order; a key missing from the content map
	 * prints as null.
	 */
	private static final String[] KEYS = {"ration_name", "title", "sub_title", "img_url", "icon_url", "model_type", "click_type", "company"};

	public static void run(ExampleHost host, Class<?> adapterClass) throws Exception {
		JSONObject in = new JSONObject(new String(Files.readAllBytes(host.input.toPath()), StandardCharsets.UTF_8));
		DAUNativeConfig zone = new DAUNativeConfig();
		// The zone code also picks the view height further down; any value other than NATIVE_BIG
		// gets the shorter ratio.
		zone.adzCode = in.optString("adzCode", "NATIVE_BIG");
		DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
		plat.adIdVals = host.netset;

		// What the stand-in TT SDK's next feed load delivers: an error, or the ads (images served by the host).
		JSONObject error = in.optJSONObject("error");
		// An error entry wins, and the ads array is then not read at all.
		if (error != null) {
			TTAdNative.queueError(error.getInt("code"), error.getString("message"));
		} else {
			List<TTFeedAd> feed = new ArrayList<>();
			// With neither error nor ads in the input, getJSONArray throws and the run ends before
			// any adapter exists.
			JSONArray ads = in.getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				// An ad may come without a picture (a video ad) or without an icon.
				feed.add(new TTFeedAd(ad.getString("title"), ad.getString("description"),
						ad.has("image") ? Collections.singletonList(new TTImage(host.serverUrl + ad.getString("image")))
								: Collections.<TTImage>emptyList(),
						ad.has("icon") ? new TTImage(host.serverUrl + ad.getString("icon")) : null, ad.optInt("interactionType")));
			}
			TTAdNative.queueFeedAds(feed);
		}

		List<DAUNativeAdsInfo> received = new ArrayList<>();
		// Array slots let the anonymous listener change the flags. Slot 0 turns true on either
		// success or failure; slot 1 turns true only on a click.
		boolean[] done = {false, false}; // answered, clicked
		DAUNativeCoreListener listener = new DAUNativeCoreListener() {
			public void onRequestSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> adsInfoList) {
				host.print("onRequestSuccess " + adsInfoList.size() + " ads");
				for (DAUNativeAdsInfo info : adsInfoList) {
					HashMap<String, Object> content = info.getContent();
					StringBuilder line = new StringBuilder("  ad:");
					for (String key : KEYS) {
						line.append(' ').append(key).append('=').append(content.get(key));
					}
					host.print(line.toString());
				}
				received.addAll(adsInfoList);
				done[0] = true;
			}

			public void onRequestFail(DAUNativeAdapter adapter, String msg) {
				host.print("onRequestFail " + msg);
				done[0] = true;
			}

			public void onShow(DAUNativeAdapter adapter) {
				host.print("onShow");
			}

			public void onClick(DAUNativeAdapter adapter) {
				host.print("onClick");
				done[1] = true;
			}
		};
		// The adapter class must have a public (Context, DAUNativeConfig, DAUAdPlatDistribConfig,
		// DAUNativeCoreListener) constructor, or getConstructor throws.
		DAUNativeAdapter adapter = (DAUNativeAdapter) adapterClass.getConstructor(Context.class, DAUNativeConfig.class,
				DAUAdPlatDistribConfig.class, DAUNativeCoreListener.class).newInstance(host.activity, zone, plat, listener);
		boolean started = adapter.startRequestAd(in.optInt("count", 1));
		host.print("startRequestAd(" + in.optInt("count", 1) + ") with adIdVals \"" + plat.adIdVals + "\": " + started);
		// Stops if the adapter refused to start, if no answer came within 5 seconds, or if the
		// answer was a failure or an empty list.
		if (!started || !host.waitFor(() -> done[0], 5000) || received.isEmpty()) {
			return;
		}

		// The host's view for one ad: its first child is the ad's container, holding the picture.
		DAUNativeAdsInfo ad = received.get(0);
		int width = host.activity.getResources().getDisplayMetrics().widthPixels;
		// Integer arithmetic: at 720 px wide, NATIVE_BIG gives 720 * 388 / 690 = 404, and any
		// other zone gives 720 * 150 / 228 = 473.
		int height = "NATIVE_BIG".equals(zone.adzCode) ? width * 388 / 690 : width * 150 / 228;
		RelativeLayout view = new RelativeLayout(host.activity);
		view.setBackgroundColor(Color.WHITE);
		RelativeLayout container = new RelativeLayout(host.activity);
		ImageView picture = new ImageView(host.activity);
		picture.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		host.activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		String imgUrl = (String) ad.getContent().get("img_url");
		// A zero maximum width and height ask Volley for the bitmap at full size. A failure is
		// only printed, and the wait below then runs out.
		VolleySingleton.getInstance(host.activity).addToRequestQueue(new ImageRequest(imgUrl, picture::setImageBitmap,
				0, 0, Bitmap.Config.ARGB_8888, e -> host.print("picture failed: " + e)));
		host.waitFor(() -> picture.getDrawable() != null, 5000);

		// The picture is awaited first, so the view already holds it when the ad is shown and the
		// screenshot is taken.
		ad.onShowNativeAd(view);
		host.idle(200);
		host.screenshot();
		// The onClick callback only comes if the ad reacts to a click on this container, which is
		// the first child of the view passed to onShowNativeAd.
		host.tap(container);
		host.waitFor(() -> done[1], 2000);
	}
}
