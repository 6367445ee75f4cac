package com.telnenor.adapters.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.AdQueue;
import com.taobao.newxp.network.SDKEntity;
import com.telnenor.adapters.MMUAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.WelcomeProperties;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.BiFunction;

/** The MMU host's part in the tests: its activity with a banner area, a welcome container or none, and what it is told. */
class TestHost implements MMUConfigInterface, WelcomeProperties {

	static final String NETSET = "{\"appid\":\"app-1\",\"pid\":\"pos-1\"}";

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final RelativeLayout bannerArea = new RelativeLayout(activity);
	ViewGroup welcome;
	final List<String> calls = new ArrayList<>();

	TestHost() {
		activity.setContentView(bannerArea);
		// The SDK's queues outlive a test: start each host with nothing queued.
		AdQueue.banner.clear();
		AdQueue.interstitial.clear();
		AdQueue.splash.clear();
	}

	static SDKEntity.Ration ration(String netset) {
		SDKEntity.Ration ration = new SDKEntity.Ration();
		ration.netset = netset;
		return ration;
	}

	/** A fresh adapter through handle() with this netset and queued result (or none), idled past the host's timeout: what it reported. */
	static List<String> reports(BiFunction<MMUConfigInterface, SDKEntity.Ration, MMUAdapter> make, Queue<Object> queue,
			String netset, Object queued) {
		TestHost host = new TestHost();
		if (queued != null) {
			queue.add(queued);
		}
		make.apply(host, ration(netset)).handle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MMUAdapter.TIMEOUT));
		return host.calls;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the view showing this text. */
	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Override
	public WelcomeProperties getMMUConfigCenter() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public ViewGroup getWelcomeContainer() {
		return welcome;
	}

	@Override
	public void addMogoView(View view, ViewGroup.LayoutParams params) {
		bannerArea.addView(view, params);
	}

	@Override
	public void onAdapterCall(String call, String detail) {
		calls.add(detail.isEmpty() ? call : call + " " + detail);
	}
}
