/*
 * Tests the GDT custom banner, interstitial, express interstitial and splash adapters against
 * NativeAD and NativeExpressAD, whose results are queued per test. Picture urls point at a local
 * HttpServer that returns a 300×250 green PNG for any path. Each adapter is started with
 * startRequestAd; the test polls the main looper until the Host has recorded enough calls, then
 * walks the view tree the adapter built. Host, also used by ApiAdaptersTest, holds a full-screen
 * welcome container and a banner area in its activity and records call names only. Native graphics
 * mode lets Bitmap encode and decode real pixels.
 */
package com.weltaria.ads.afp.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.comm.util.AdError;
import com.sun.net.httpserver.HttpServer;
import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.weltaria.game.R;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GDTCustomAdaptersTest {

	/** The MMU host's part: its activity holds the banner area and the welcome container. */
	static class Host implements MMUConfigInterface, WelcomeProperties {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final RelativeLayout bannerArea = new RelativeLayout(activity);
		final RelativeLayout welcome = new RelativeLayout(activity);
		final List<String> calls = new ArrayList<>();

		Host() {
			RelativeLayout content = new RelativeLayout(activity);
			welcome.setId(R.id.telnenor_layout_iv);
			// -1 is MATCH_PARENT and -2 WRAP_CONTENT: the welcome container fills the content, and
			// the banner area spans the width at its own height.
			content.addView(welcome, -1, -1);
			content.addView(bannerArea, -1, -2);
			activity.setContentView(content);
		}

		public WelcomeProperties getMMUConfigCenter() { return this; }
		public Activity getActivity() { return activity; }
		public ViewGroup getWelcomeContainer() { return welcome; }
		public void addMogoView(View view, ViewGroup.LayoutParams params) { bannerArea.addView(view, params); }
		/**
		 * Only the call name is kept; the detail is dropped, unlike in TestHost.
		 */
		public void onAdapterCall(String call, String detail) { calls.add(call); }
	}

	private HttpServer server;
	private String url;
	private Host host;
	private SDKEntity.Ration ration;

	@Before
	public void setUp() throws Exception {
		// A real PNG, so the adapters' image loading yields a drawable; encoding it needs NATIVE
		// graphics mode.
		Bitmap picture = Bitmap.createBitmap(300, 250, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 picks a free port, which the url below reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with the same PNG bytes.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
		host = new Host();
		ration = new SDKEntity.Ration();
		ration.netset = "{\"APPID\":\"1101\",\"PLACEMENTID\":\"2202\"}";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Polls for up to ms milliseconds, idling the main looper each round so posted callbacks run,
	 * and returns quietly on timeout; the assertions that follow then show what was missing.
	 */
	private void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private void waitForCalls(int count) throws InterruptedException {
		// Waits up to five seconds for at least count calls.
		waitFor(() -> host.calls.size() >= count, 5000);
	}

	@Test
	public void bannerBuildsItsBarAndReportsTheShow() throws Exception {
		// The banner's ad carries the url in the third slot; the ads for the other adapters carry
		// it in the fourth.
		NativeADDataRef ad = new NativeADDataRef("标题", "描述", url, null);
		NativeAD.queue(Arrays.asList(ad));
		new GDTBannerCustomAdapter(host, ration).startRequestAd();
		waitForCalls(1);

		assertEquals(Arrays.asList("notifyMMUAdRequestAdSuccess"), host.calls);
		// One exposure is recorded when the banner is shown.
		assertEquals(1, ad.exposures);
		// The banner area holds a wrapper whose first child is the white bar: picture, title,
		// description, then a view with a background.
		RelativeLayout bar = (RelativeLayout) ((ViewGroup) host.bannerArea.getChildAt(0)).getChildAt(0);
		assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
		assertTrue(((ImageView) bar.getChildAt(0)).getDrawable() != null);
		assertEquals("标题", ((TextView) bar.getChildAt(1)).getText().toString());
		assertEquals("描述", ((TextView) bar.getChildAt(2)).getText().toString());
		assertTrue(bar.getChildAt(3).getBackground() != null);
		// A click anywhere on the bar counts one click on the ad.
		bar.performClick();
		assertEquals(1, ad.clicks);
	}

	@Test
	public void interstitialShowsItsOverlayAndCloses() throws Exception {
		NativeADDataRef ad = new NativeADDataRef("标题", "描述", null, url);
		NativeAD.queue(Arrays.asList(ad));
		GDTInterstitialCustomAdapter adapter = new GDTInterstitialCustomAdapter(host, ration);
		adapter.startRequestAd();
		waitForCalls(1);
		adapter.startShowAd();

		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// The overlay is the second child of the content view, after the host's layout.
		RelativeLayout overlay = (RelativeLayout) content.getChildAt(1);
		// Black at alpha 100 dims the screen behind the ad.
		assertEquals(Color.argb(100, 0, 0, 0), ((ColorDrawable) overlay.getBackground()).getColor());
		assertEquals(1, ad.exposures);
		overlay.getChildAt(0).performClick();
		assertEquals(1, ad.clicks);
		// The close control has id 2 inside the overlay.
		overlay.findViewById(2).performClick();
		assertNull(overlay.getParent());
		assertEquals(Arrays.asList("notifyMMUAdRequestAdSuccess", "notifyMMUAdShowSuccess",
				"notifyMMUAdClicked", "notifyMMUAdCloseed"), host.calls);
	}

	@Test
	public void expressInterstitialRendersThenShows() throws Exception {
		NativeExpressAD.queue(Arrays.asList(new NativeADDataRef("标题", "描述", null, url)));
		GDTInterstitialExpressCustomAdapter adapter = new GDTInterstitialExpressCustomAdapter(host, ration);
		adapter.startRequestAd();
		waitForCalls(1);
		adapter.startShowAd();

		ViewGroup content = host.activity.findViewById(android.R.id.content);
		RelativeLayout root = (RelativeLayout) content.getChildAt(1);
		// The express layout dims with a darker alpha of 160.
		assertEquals(Color.argb(160, 0, 0, 0), ((ColorDrawable) root.getBackground()).getColor());
		ViewGroup adView = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertTrue(((ImageView) adView.getChildAt(0)).getDrawable() != null);
		// Child 2 of the ad view closes it.
		adView.getChildAt(2).performClick();
		assertNull("closing takes the dim layout off", root.getParent());
		assertEquals(Arrays.asList("notifyMMUAdRequestAdSuccess", "notifyMMUAdShowSuccess", "notifyMMUAdCloseed"), host.calls);

		adapter.startRequestAd();
		adapter.startRequestAd();
		// Two requests after the close leave exactly one added layout, so repeated requests do not
		// stack layouts.
		assertEquals("one layout whatever the number of requests", 2, content.getChildCount());
		adapter.onFinishClearCache();
		// Clearing removes that layout, leaving only the host's.
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void splashFillsTheContainerAndClosesOnSkip() throws Exception {
		NativeADDataRef ad = new NativeADDataRef("标题", "描述", null, url);
		NativeAD.queue(Arrays.asList(ad));
		new GDTSplashCustomAdapter(host, ration).startRequestAd();
		waitForCalls(1);

		// The splash reports show success but no separate request success.
		assertEquals(Arrays.asList("notifyMMUAdShowSuccess"), host.calls);
		assertEquals(1, ad.exposures);
		assertTrue(((ImageView) host.welcome.getChildAt(0)).getDrawable() != null);
		ViewGroup skip = (ViewGroup) host.welcome.getChildAt(1);
		// The countdown starts at 5.
		assertEquals("5", ((TextView) skip.getChildAt(0)).getText().toString());
		assertTrue(host.welcome.getChildAt(2).getBackground() != null);
		skip.getChildAt(1).performClick();
		// Skip reports the close at once.
		assertEquals("notifyMMUAdCloseed", host.calls.get(1));
		// Waits past the five-second countdown with no condition, then checks that its end added
		// no second close.
		waitFor(() -> false, 5500);
		assertEquals(2, host.calls.size());
	}

	@Test
	public void splashClosesWhenTheCountdownEnds() throws Exception {
		NativeAD.queue(Arrays.asList(new NativeADDataRef("标题", "描述", null, url)));
		new GDTSplashCustomAdapter(host, ration).startRequestAd();
		// With no tap, the countdown alone closes the splash; 7000 ms leaves room past it.
		waitFor(() -> host.calls.size() >= 2, 7000);
		assertEquals(Arrays.asList("notifyMMUAdShowSuccess", "notifyMMUAdCloseed"), host.calls);
	}

	@Test
	public void noAdAndEmptyPictureUrlFail() throws Exception {
		AdError noAd = new AdError(5004, "no ad");
		// An ad whose url slot is an empty string, which the picture-showing adapters must reject.
		List<NativeADDataRef> noPicture = Arrays.asList(new NativeADDataRef("标题", "描述", null, ""));
		// Each queue call supplies the result for the next adapter's load, so queueing and
		// requests alternate.
		NativeAD.queue(noAd);
		new GDTBannerCustomAdapter(host, ration).startRequestAd();
		NativeAD.queue(noAd);
		new GDTInterstitialCustomAdapter(host, ration).startRequestAd();
		NativeAD.queue(noPicture);
		new GDTInterstitialCustomAdapter(host, ration).startRequestAd();
		NativeAD.queue(noAd);
		new GDTSplashCustomAdapter(host, ration).startRequestAd();
		NativeAD.queue(noPicture);
		new GDTSplashCustomAdapter(host, ration).startRequestAd();
		NativeExpressAD.queue(noAd);
		new GDTInterstitialExpressCustomAdapter(host, ration).startRequestAd();
		NativeExpressAD.queue(noPicture);
		new GDTInterstitialExpressCustomAdapter(host, ration).startRequestAd();
		// Seven failures in all: four no-ad results (banner, interstitial, splash, express) and
		// three empty-url ads (interstitial, splash, express).
		waitForCalls(7);
		assertEquals(Collections.nCopies(7, "notifyMMUAdRequestAdFail"), host.calls);
	}
}
