package com.weltaria.example;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.AdQueue;
import com.qq.e.comm.util.AdError;
import com.taobao.newxp.network.SDKEntity;
import com.telnenor.adapters.MMUAdapter;
import com.telnenor.adapters.MMUBannerAdapter;
import com.telnenor.adapters.MMUInterstitalAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.MMUSize;
import com.telnenor.mobile.sdk.config.WelcomeProperties;

import org.json.JSONObject;

import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * The MMU host's part for its GDT platform adapters (com.telnenor.adapters.sdk.GuangDianTong*Adapter):
 * queues the input's ad in the stand-in SDK, calls handle() with a ration whose netset is host.netset,
 * then shows (interstitial), taps the ad and closes it (interstitial "关闭", splash "跳过").
 * Input: {"size": "MMUBanner" (banner only), "ad": "picture.png" or {"code": 5004, "msg": "..."}};
 * without "ad" nothing answers and the host's timer runs out.
 */
public class MmuPlatformPart {

	public static void run(ExampleHost host, Class<?> adapterClass) throws Exception {
		JSONObject input = new JSONObject(new String(Files.readAllBytes(host.input.toPath()), StandardCharsets.UTF_8));
		List<String> calls = new ArrayList<>();
		// Passes everything to the host and keeps what the adapter reports, to wait on it.
		MMUConfigInterface relay = new MMUConfigInterface() {
			@Override
			public WelcomeProperties getMMUConfigCenter() {
				return host.getMMUConfigCenter();
			}

			@Override
			public void addMogoView(View view, ViewGroup.LayoutParams params) {
				host.addMogoView(view, params);
			}

			@Override
			public void onAdapterCall(String call, String detail) {
				calls.add(call + " " + detail);
				host.onAdapterCall(call, detail);
			}
		};
		SDKEntity.Ration ration = new SDKEntity.Ration();
		ration.netset = host.netset;
		MMUAdapter adapter = (MMUAdapter) adapterClass.getConstructor(MMUConfigInterface.class, SDKEntity.Ration.class)
				.newInstance(relay, ration);
		Queue<Object> queue = adapter instanceof MMUBannerAdapter ? AdQueue.banner
				: adapter instanceof MMUInterstitalAdapter ? AdQueue.interstitial : AdQueue.splash;
		Object ad = input.opt("ad");
		if (ad instanceof JSONObject) {
			queue.add(new AdError(((JSONObject) ad).getInt("code"), ((JSONObject) ad).getString("msg")));
		} else if (ad != null) {
			queue.add(host.serverUrl + ad);
		}
		if (adapter instanceof MMUBannerAdapter) {
			((MMUBannerAdapter) adapter).mmuSize = MMUSize.valueOf(input.optString("size", "MMUBanner"));
		}

		try {
			play(host, adapter, calls);
		} finally {
			// The adapter holds the host weakly: keep the relay alive till the end.
			Reference.reachabilityFence(relay);
		}
	}

	private static void play(ExampleHost host, MMUAdapter adapter, List<String> calls) {
		host.print("host: handle()");
		adapter.handle();
		if (!host.waitFor(() -> !calls.isEmpty(), 10000)) {
			host.idle(MMUAdapter.TIMEOUT);
		}
		String first = calls.isEmpty() ? "" : calls.get(0);
		if (!(first.equals("sendResult true") || first.startsWith("sendInterstitialRequestSuccess")
				|| first.startsWith("sendRequestSuccess"))) {
			return;
		}
		View decor = host.activity.getWindow().getDecorView();
		if (adapter instanceof MMUBannerAdapter) {
			host.screenshot();
			ViewGroup banner = (ViewGroup) host.bannerArea.getChildAt(host.bannerArea.getChildCount() - 1);
			host.print("host: tap on the banner");
			host.tap(banner.getChildAt(0));
		} else if (adapter instanceof MMUInterstitalAdapter) {
			host.print("host: showInterstitialAd()");
			((MMUInterstitalAdapter) adapter).showInterstitialAd();
			host.screenshot();
			View close = find(decor, "关闭");
			host.print("host: tap on the interstitial");
			host.tap(((ViewGroup) close.getParent()).getChildAt(0));
			host.print("host: tap on 关闭");
			host.tap(close);
		} else {
			host.screenshot();
			View skip = find(decor, "跳过");
			ViewGroup layout = (ViewGroup) skip.getParent();
			host.print("host: tap on the splash");
			host.tap(layout.getChildAt(layout.indexOfChild(skip) - 1));
			host.print("host: tap on 跳过");
			host.tap(skip);
		}
		host.idle(100);
	}

	private static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}
