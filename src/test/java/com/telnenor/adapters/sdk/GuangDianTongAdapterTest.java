/*
 * Checks the GuangDianTong banner adapter inside a TestHost. A view queued on AdQueue.banner is
 * wrapped in a BannerView and added to the host's banner area, with layout parameters that depend
 * on the size, and the result is reported through the host's calls. Two sizes are refused before
 * anything is added, and a missing pid, a queued AdError and an empty queue each end in one failed
 * result.
 */
package com.telnenor.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.AdQueue;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.telnenor.config.MMUSize;
import com.telnenor.mobile.sdk.config.system.bridge.CMPluginBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuangDianTongAdapterTest {

	/**
	 * Queues the ad before handle() so the load finds it, idles the main looper for the posted
	 * delivery, and returns the layout params of the first view placed in the banner area.
	 */
	private static RelativeLayout.LayoutParams load(TestHost host, MMUSize size, View ad) {
		AdQueue.banner.add(ad);
		GuangDianTongAdapter adapter = new GuangDianTongAdapter(host, TestHost.ration(TestHost.NETSET));
		// Set directly before handle(), which picks the layout from it.
		adapter.mmuSize = size;
		adapter.handle();
		TestHost.idle();
		return (RelativeLayout.LayoutParams) host.bannerArea.getChildAt(0).getLayoutParams();
	}

	@Test
	public void placesTheBannerCentredAndReportsSuccess() {
		TestHost host = new TestHost();
		View ad = new View(host.activity);
		RelativeLayout.LayoutParams params = load(host, MMUSize.MMUBanner, ad);
		BannerView banner = (BannerView) host.bannerArea.getChildAt(0);
		assertSame(ad, banner.getChildAt(0));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
		// 320×50 dp is converted with the same helper, so the expectation holds at any screen
		// density.
		assertEquals((int) CMPluginBridge.dipToPixels(320), params.width);
		assertEquals((int) CMPluginBridge.dipToPixels(50), params.height);
		assertEquals(List.of("sendResult true"), host.calls);
	}

	@Test
	public void rejectsTheLargerAndMediumSizesAndWrapsTheAutomaticOne() {
		// Each refused size gets a fresh host so its calls start empty.
		for (MMUSize size : new MMUSize[] {MMUSize.MMULargerBanner, MMUSize.MMUMediumBanner}) {
			TestHost host = new TestHost();
			GuangDianTongAdapter adapter = new GuangDianTongAdapter(host, TestHost.ration(TestHost.NETSET));
			adapter.mmuSize = size;
			adapter.handle();
			// Refused sizes report failure at once, with no idling, and place nothing.
			assertEquals(List.of("sendResult false ad request Exception msg is not support size"), host.calls);
			assertEquals(0, host.bannerArea.getChildCount());
		}
		TestHost host = new TestHost();
		RelativeLayout.LayoutParams params = load(host, MMUSize.MMUAutomaticScreen, new View(host.activity));
		// The automatic size wraps its content in both directions.
		assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params.width);
		assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params.height);
	}

	@Test
	public void reportsAMissingPidTheNoAdErrorAndTheTimeout() {
		// A netset without pid fails on parsing, a queued AdError is reported with its code and
		// message, and an empty queue ends in the timeout report once the host's timeout has
		// passed.
		assertEquals(List.of("sendResult false ad request Exception msg is No value for pid"),
				TestHost.reports(GuangDianTongAdapter::new, AdQueue.banner, "{\"appid\":\"app-1\"}", null));
		assertEquals(List.of("sendResult false gdt fail code:5004, msg:no ad"),
				TestHost.reports(GuangDianTongAdapter::new, AdQueue.banner, TestHost.NETSET, new AdError(5004, "no ad")));
		assertEquals(List.of("sendResult false ad request timeout"),
				TestHost.reports(GuangDianTongAdapter::new, AdQueue.banner, TestHost.NETSET, null));
	}
}
