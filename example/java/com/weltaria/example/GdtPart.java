package com.weltaria.example;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.comm.util.AdError;
import com.weltaria.ads.afp.custom.GDTInterstitialExpressCustomAdapter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The GDT SDK's part of the example: queues the ads of host.input into the stand-in SDK, so the
 * adapter's next load gets them. The input is a list of native ads
 * ([{"title", "desc", "icon", "image"}], pictures named relative to host.serverUrl, "" for an
 * empty URL) or a no-ad answer ({"error": code, "msg": text}). The express interstitial takes the
 * same list: its stand-in draws each ad from its title and image.
 */
public class GdtPart {

	private static final List<NativeADDataRef> queued = new ArrayList<NativeADDataRef>();

	public static void queue(ExampleHost host, Class<?> adapterClass) throws Exception {
		boolean express = adapterClass == GDTInterstitialExpressCustomAdapter.class;
		queued.clear();
		String text = new String(Files.readAllBytes(host.input.toPath()), StandardCharsets.UTF_8);
		Object input = new JSONTokener(text).nextValue();
		if (input instanceof JSONObject) {
			JSONObject error = (JSONObject) input;
			AdError noAd = new AdError(error.getInt("error"), error.optString("msg"));
			if (express) {
				NativeExpressAD.queue(noAd);
			} else {
				NativeAD.queue(noAd);
			}
			host.print("GDT SDK queued no ad: " + noAd.getErrorCode() + " " + noAd.getErrorMsg());
			return;
		}
		JSONArray list = (JSONArray) input;
		List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject ad = list.getJSONObject(i);
			ads.add(new NativeADDataRef(ad.optString("title", null), ad.optString("desc", null),
					url(host, ad, "icon"), url(host, ad, "image")));
		}
		if (express) {
			NativeExpressAD.queue(ads);
		} else {
			NativeAD.queue(ads);
		}
		queued.addAll(ads);
		host.print("GDT SDK queued " + ads.size() + " ad(s)");
	}

	/** Prints what the queued ads were told: shown (exposures) and tapped (clicks). */
	public static void printAdData(ExampleHost host) {
		for (NativeADDataRef ad : queued) {
			host.print("GDT ad \"" + ad.getTitle() + "\": exposures " + ad.exposures + ", clicks " + ad.clicks);
		}
	}

	private static String url(ExampleHost host, JSONObject ad, String key) {
		if (!ad.has(key)) {
			return null;
		}
		String name = ad.optString(key);
		return name.isEmpty() ? "" : host.serverUrl + name;
	}
}
