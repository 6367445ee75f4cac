/*
 * Checks the GuangDianTong interstitial adapter: a loaded ad is reported but stays hidden until
 * showInterstitialAd. After that its show, one click and a close through the view showing the
 * close text are each reported once, in that order. The failure cases match the banner's, reported
 * with the interstitial result call.
 */
package com.telnenor.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qq.e.ads.AdQueue;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuangDianTongInterstitialAdapterTest {

	@Test
	public void loadsShowsOnRequestAndReportsExposureClickAndClose() {
		TestHost host = new TestHost();
		View ad = new View(host.activity);
		AdQueue.interstitial.add(ad);
		GuangDianTongInterstitialAdapter adapter = new GuangDianTongInterstitialAdapter(host, TestHost.ration(TestHost.NETSET));
		adapter.handle();
		TestHost.idle();
		assertEquals(List.of("sendInterstitialRequestSuccess"), host.calls);
		// Loading alone must not put the ad on screen.
		assertFalse(ad.isShown());

		adapter.showInterstitialAd();
		assertTrue(ad.isShown());
		ad.performClick();
		// The close control is found by its text anywhere under the decor view, so the test does
		// not depend on where it is placed.
		TestHost.tap(host.activity.getWindow().getDecorView(), "关闭");
		assertFalse(ad.isShown());
		// The close is reported with false as its detail.
		assertEquals(List.of("sendInterstitialRequestSuccess", "sendInterstitialShowSucceed", "sendInterstitialClickCount",
				"sendInterstitialCloseed false"), host.calls);
	}

	@Test
	public void reportsAMissingPidTheNoAdErrorAndTheTimeout() {
		assertEquals(List.of("sendInterstitialRequestResult false ad request Exception msg is No value for pid"),
				TestHost.reports(GuangDianTongInterstitialAdapter::new, AdQueue.interstitial, "{\"appid\":\"app-1\"}", null));
		assertEquals(List.of("sendInterstitialRequestResult false gdt fail code:5004, msg:no ad"),
				TestHost.reports(GuangDianTongInterstitialAdapter::new, AdQueue.interstitial, TestHost.NETSET, new AdError(5004, "no ad")));
		assertEquals(List.of("sendInterstitialRequestResult false ad request timeout"),
				TestHost.reports(GuangDianTongInterstitialAdapter::new, AdQueue.interstitial, TestHost.NETSET, null));
	}
}
