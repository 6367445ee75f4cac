/*
 * Checks the GuangDianTong splash adapter with and without a welcome container. With one, the ad
 * goes straight into it at full width; without one, a full-screen layout holding the ad is added
 * to the activity's content after the banner area. Request success and show are reported on
 * delivery, and a close comes from the skip control or, with no tap, after five seconds of looper
 * time. Each failure is reported as a single fail-and-close call.
 */
package com.telnenor.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.AdQueue;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuangDianTongSplashAdapterTest {

	@Test
	public void fillsTheWelcomeContainerAndReportsShowClickAndClose() {
		TestHost host = new TestHost();
		// The container is set and placed in the activity before handle(), so it is there when the
		// ad is delivered.
		host.welcome = new RelativeLayout(host.activity);
		host.bannerArea.addView(host.welcome);
		View ad = new View(host.activity);
		AdQueue.splash.add(ad);
		new GuangDianTongSplashAdapter(host, TestHost.ration(TestHost.NETSET)).handle();
		TestHost.idle();
		assertSame(ad, host.welcome.getChildAt(0));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
		assertEquals(List.of("sendRequestSuccess", "sendAdShow"), host.calls);

		ad.performClick();
		// The skip control is looked up by its text inside the welcome container.
		TestHost.tap(host.welcome, "跳过");
		assertEquals(List.of("sendRequestSuccess", "sendAdShow", "sendAdClicked", "sendAdClosed"), host.calls);
	}

	@Test
	public void addsAFullScreenLayoutWithoutAWelcomeContainer() {
		TestHost host = new TestHost();
		View ad = new View(host.activity);
		AdQueue.splash.add(ad);
		new GuangDianTongSplashAdapter(host, TestHost.ration(TestHost.NETSET)).handle();
		TestHost.idle();
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// Index 1 because the host's banner area is child 0 of the content view; the added layout
		// comes after it.
		ViewGroup layout = (ViewGroup) content.getChildAt(1);
		assertSame(layout, ad.getParent());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);

		// Advancing the main looper's clock by five seconds, with no tap, is expected to end the
		// splash on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(List.of("sendRequestSuccess", "sendAdShow", "sendAdClosed"), host.calls);
	}

	@Test
	public void reportsAMissingPidTheNoAdErrorAndTheTimeout() {
		assertEquals(List.of("sendReqFailAndClose ad request Exception msg is No value for pid"),
				TestHost.reports(GuangDianTongSplashAdapter::new, AdQueue.splash, "{\"appid\":\"app-1\"}", null));
		assertEquals(List.of("sendReqFailAndClose gdt fail code:5004, msg:no ad"),
				TestHost.reports(GuangDianTongSplashAdapter::new, AdQueue.splash, TestHost.NETSET, new AdError(5004, "no ad")));
		assertEquals(List.of("sendReqFailAndClose ad request timeout"),
				TestHost.reports(GuangDianTongSplashAdapter::new, AdQueue.splash, TestHost.NETSET, null));
	}
}
