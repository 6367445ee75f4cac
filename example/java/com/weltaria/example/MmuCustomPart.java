package com.weltaria.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;

/**
 * The MMU host's part for its custom adapters (Api*CustomAdapter*, GDT*CustomAdapter): creates the
 * adapter with a ration whose netset is host.netset, calls startRequestAd(), for an interstitial
 * startShowAd() once the load is notified, then taps the shown ad and its close or skip control.
 */
public class MmuCustomPart {

	public static void run(ExampleHost host, Class<?> adapterClass) throws Exception {
		SDKEntity.Ration ration = new SDKEntity.Ration();
		ration.netset = host.netset;
		Object adapter = adapterClass.getConstructor(MMUConfigInterface.class, SDKEntity.Ration.class)
				.newInstance(host, ration);
		host.print("host: startRequestAd()");
		adapterClass.getMethod("startRequestAd").invoke(adapter);
		boolean banner = adapter instanceof MMUBannerCustomAdapter;
		String shown = banner ? "notifyMMUAdRequestAdSuccess" : "notifyMMUAdShowSuccess";
		if (adapter instanceof MMUInterstitialCustomAdapter) {
			if (!host.waitFor(() -> has(host, "notifyMMUAdRequestAdSuccess") || has(host, "Fail"), 15000)
					|| has(host, "Fail")) {
				return;
			}
			host.print("host: startShowAd()");
			((MMUInterstitialCustomAdapter) adapter).startShowAd();
		}
		if (!host.waitFor(() -> has(host, shown) || has(host, "Fail"), 15000) || has(host, "Fail")) {
			return;
		}
		host.screenshot();
		View decor = host.activity.getWindow().getDecorView();
		View ad = largestClickable(decor, null);
		if (ad != null) {
			host.print("host: tap on the ad");
			host.tap(ad);
		}
		View close = closeControl(decor);
		if (close != null) {
			host.print("host: tap on the close control");
			host.tap(close);
		}
		host.waitFor(() -> has(host, "notifyMMUAdCloseed"), 1000);
	}

	private static boolean has(ExampleHost host, String call) {
		synchronized (host.calls) {
			return host.calls.stream().anyMatch(c -> c.contains(call));
		}
	}

	/** The largest shown view that takes taps and is no close control: the ad itself. */
	private static View largestClickable(View view, View best) {
		if (view.getVisibility() != View.VISIBLE) {
			return best;
		}
		if (view.hasOnClickListeners() && !isClose(view) && (best == null
				|| view.getWidth() * view.getHeight() > best.getWidth() * best.getHeight())) {
			best = view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				best = largestClickable(((ViewGroup) view).getChildAt(i), best);
			}
		}
		return best;
	}

	private static View closeControl(View view) {
		if (view.getVisibility() == View.VISIBLE && view.hasOnClickListeners() && isClose(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = closeControl(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A "关闭" or "跳过" text, or a button with a picture and no text. */
	private static boolean isClose(View view) {
		if (!(view instanceof TextView)) {
			return false;
		}
		String text = ((TextView) view).getText().toString();
		return text.equals("关闭") || text.equals("跳过") || (view instanceof Button && text.isEmpty());
	}
}
