/*
 * Drives the API banner, interstitial and splash adapters against an AdServer from ApiTestSupport,
 * which answers with a JSON body built per test and records the paths it is asked for. Each test
 * gets its ration from serve(), starts a request, then waits with waitFor for host calls, tracking
 * requests or counters kept in shared preferences. The host and its call log come from
 * GDTCustomAdaptersTest.Host, which records call names only. Later tests cover a skip that races a
 * slow logo and the countdown, and failures from a missing activity, a netset without placement, a
 * cleared adapter and a failure response.
 */
package com.weltaria.ads.afp.custom;

import static com.weltaria.adsapi.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.newxp.network.SDKEntity;
import com.weltaria.adsapi.ApiTestSupport;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.stub.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The API adapters as the MMU host calls them, over the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiAdaptersTest {

	/**
	 * Show, click and close urls under {server}; the tests wait for these paths on the ad server,
	 * so the placeholder must resolve to it. The close type is spelled as the adapters expect it.
	 */
	private static final String TRACKS = "tracking:[{tkt:'Track_Show',tku:['{server}/track/show']},"
			+ "{tkt:'Track_Click',tku:['{server}/track/click']},{tkt:'Track_Colse',tku:['{server}/track/close']}]";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A field, so each test gets a new host with a fresh activity and call log.
	 */
	private final GDTCustomAdaptersTest.Host host = new GDTCustomAdaptersTest.Host();
	private AdServer server;

	@After
	public void stop() {
		// Needs server set, so every test calls serve() before anything can fail.
		server.stop();
	}

	private SDKEntity.Ration ration(String netset) {
		SDKEntity.Ration ration = new SDKEntity.Ration();
		ration.netset = netset;
		return ration;
	}

	/**
	 * Starts a new server over tmp whose answer wraps the one ad object in adsinfo with the given
	 * type; a later write to response.json in tmp replaces that answer. The ration names a
	 * publisher and a placement.
	 */
	private SDKEntity.Ration serve(String type, String ad) throws Exception {
		server = ApiTestSupport.server(host.activity, tmp.getRoot(),
				"{status:'success',type:'" + type + "',adsinfo:[" + ad + "]}");
		return ration("{\"APPID\":\"pub\",\"PLACEMENTID\":\"loc\"}");
	}

	private boolean pinged(String path) throws Exception {
		// Polls until the server has seen a request for this path; waitFor gives false if it gives
		// up.
		return waitFor(() -> server.requests().contains(path));
	}

	private int count(String key) {
		// A counter the adapters keep in shared preferences, 0 when absent.
		return host.activity.getSharedPreferences(DBTConstant.FILE_INT_NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}

	/** The host's activity is on top of its task, as Android would have it. */
	private void onTop() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = host.activity.getComponentName();
		// Only this one task is listed, with the host activity on top.
		shadowOf((ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void bannerIsShownInTheHostsAreaAndItsShowTracked() throws Exception {
		// Set before the request so the activity is already on top when the loaded banner is
		// placed.
		onTop();
		new ApiBannerCustomAdapter5(host, serve("ban", "{adtype:'img',url:'{server}/pic.png'," + TRACKS + "}"))
				.startRequestAd();

		assertTrue(waitFor(() -> !host.calls.isEmpty()));
		assertEquals(Arrays.asList("notifyMMUAdRequestAdSuccess"), host.calls);
		// The banner area holds a wrapper whose first child is the DBTBView, which in turn wraps
		// the picture.
		DBTBView banner = (DBTBView) ((ViewGroup) host.bannerArea.getChildAt(0)).getChildAt(0);
		ImageView picture = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		// 640 is the width the served pic.png is expected to decode to.
		assertEquals(640, picture.getDrawable().getIntrinsicWidth());
		assertTrue(pinged("/track/show"));
		// Both the show counter and the show-request counter for this adapter rise to 1.
		assertEquals(1, count("show_API_B5"));
		assertEquals(1, count("show_API_request_B5"));
	}

	@Test
	public void interstitialLoadsShowsCountsOneClickAndCloses() throws Exception {
		ApiInterstitialCustomAdapter6 adapter = new ApiInterstitialCustomAdapter6(host,
				serve("itst", "{adtype:'img',url:'{server}/pic.png',LogoUrl:'{server}/logo.png',cbw:80,cbh:40," + TRACKS + "}"));
		adapter.startRequestAd();
		assertTrue(waitFor(() -> host.calls.contains("notifyMMUAdRequestAdSuccess")));
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// After loading, the content view still holds only the host's own layout.
		assertEquals("loaded, not shown", 1, content.getChildCount());

		adapter.startShowAd();
		// startShowAd adds a layer at index 1 whose first child is the ad view.
		ViewGroup layer = (ViewGroup) content.getChildAt(1);
		ViewGroup ad = (ViewGroup) layer.getChildAt(0);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < ad.getChildCount(); i++) {
			if (ad.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) ad.getChildAt(i)).getText().toString());
			}
		}
		// Exactly two TextViews are expected: the ad label and the close text.
		assertEquals(Arrays.asList("广告", "关闭"), texts);
		View close = ad.getChildAt(ad.getChildCount() - 1);
		assertEquals(40, close.getLayoutParams().width);
		assertTrue(pinged("/track/show"));
		// The ad view grows to four children asynchronously; the clicks wait until then so the
		// layout is complete.
		assertTrue(waitFor(() -> ad.getChildCount() == 4));
		ad.getChildAt(0).performClick();
		// Two clicks must still give one click report, one click request and a click counter of 1.
		ad.getChildAt(0).performClick();
		close.performClick();

		assertEquals(Arrays.asList("notifyMMUAdRequestAdSuccess", "notifyMMUAdShowSuccess", "notifyMMUAdClicked",
				"notifyMMUAdCloseed"), host.calls);
		// Closing detaches the whole layer from the content view.
		assertNull(layer.getParent());
		assertTrue(pinged("/track/close"));
		assertEquals(1, server.requests().stream().filter("/track/click"::equals).count());
		assertEquals(1, count("click_native_I6"));
	}

	@Test
	public void splashIsShownClickedAndClosedByItsCountdown() throws Exception {
		// A one-second countdown, so the close arrives soon after the click below.
		new ApiSplashCustomAdapter7(host, serve("splash", "{adtype:'img',url:'{server}/pic.png',countdown:1000," + TRACKS + "}"))
				.startRequestAd();
		assertTrue(waitFor(() -> host.calls.contains("notifyMMUAdShowSuccess")));
		ViewGroup ui = (ViewGroup) host.welcome.getChildAt(0);
		// The click goes to the first child of the splash view; no tap closes it, so the close
		// comes from the countdown.
		ui.getChildAt(0).performClick();
		assertTrue(waitFor(() -> host.calls.contains("notifyMMUAdCloseed")));

		assertEquals(Arrays.asList("notifyMMUAdShowSuccess", "notifyMMUAdClicked", "notifyMMUAdCloseed"), host.calls);
		assertTrue(pinged("/track/click"));
		assertTrue(pinged("/track/close"));
	}

	@Test
	public void aSkippedSplashClosesOnceThoughItsLogoAndCountdownEndComeLater() throws Exception {
		// Holds the logo response until after the skip has been clicked, so the logo arrives once
		// the splash has already closed.
		CountDownLatch logoHeld = new CountDownLatch(1);
		HttpServer logoServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		logoServer.createContext("/", exchange -> {
			try {
				logoHeld.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			byte[] png = ApiTestSupport.class.getResourceAsStream("/logo.png").readAllBytes();
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		logoServer.start();
		// LogoUrl points at the local server above rather than at the ad server, so its answer can
		// be delayed; this ad has no tracking block.
		new ApiSplashCustomAdapter12(host, serve("splash", "{adtype:'img',url:'{server}/pic.png',countdown:1000,LogoUrl:'http://127.0.0.1:"
				+ logoServer.getAddress().getPort() + "/logo.png'}")).startRequestAd();
		assertTrue(waitFor(() -> host.calls.contains("notifyMMUAdShowSuccess")));
		// The skip group is the second child of the splash view; its second child is the control
		// that is clicked.
		ViewGroup skip = (ViewGroup) ((ViewGroup) host.welcome.getChildAt(0)).getChildAt(1);
		skip.getChildAt(1).performClick();
		logoHeld.countDown();
		// Long enough for the held logo and the one-second countdown to finish; idling then runs
		// anything they posted, so a second close would be recorded.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		logoServer.stop(0);
		// Exactly one close, despite the skip, the late logo and the end of the countdown.
		assertEquals(Arrays.asList("notifyMMUAdShowSuccess", "notifyMMUAdCloseed"), host.calls);
	}

	@Test
	public void failuresAreReportedToTheHost() throws Exception {
		// Starts the server; the same ration is reused by every adapter in this test.
		SDKEntity.Ration good = serve("ban", "{adtype:'txt',title:'t'}");
		// A host without an activity; each adapter type must fail its request.
		GDTCustomAdaptersTest.Host noActivity = new GDTCustomAdaptersTest.Host() {
			@Override
			public Activity getActivity() {
				return null;
			}
		};
		new ApiBannerCustomAdapter8(noActivity, good).startRequestAd();
		new ApiInterstitialCustomAdapter8(noActivity, good).startRequestAd();
		new ApiSplashCustomAdapter8(noActivity, good).startRequestAd();
		// Three failures recorded without any waiting.
		assertEquals(Collections.nCopies(3, "notifyMMUAdRequestAdFail"), noActivity.calls);

		// No PLACEMENTID: each adapter type fails its request.
		SDKEntity.Ration badNetset = ration("{\"APPID\":\"pub\"}");
		new ApiBannerCustomAdapter9(host, badNetset).startRequestAd();
		new ApiInterstitialCustomAdapter9(host, badNetset).startRequestAd();
		new ApiSplashCustomAdapter9(host, badNetset).startRequestAd();
		assertEquals(Collections.nCopies(3, "notifyMMUAdRequestAdFail"), host.calls);

		// the view is gone (the host cleared the adapter) before the banner could be shown
		host.calls.clear();
		onTop();
		ApiBannerCustomAdapter10 banner = new ApiBannerCustomAdapter10(host, good);
		banner.startRequestAd();
		// Clearing right after the request removes the view before the loaded banner can be
		// placed, which is expected to be reported as a failure.
		banner.onFinishClearCache();
		assertTrue(waitFor(() -> !host.calls.isEmpty()));
		assertEquals(Arrays.asList("notifyMMUAdRequestAdFail"), host.calls);

		host.calls.clear();
		// Overwrites the served answer with a failure status before the next request reads it.
		java.nio.file.Files.write(tmp.getRoot().toPath().resolve("response.json"), "{status:'failure',msg:'x'}".getBytes());
		new ApiInterstitialCustomAdapter11(host, good).startRequestAd();
		assertTrue(waitFor(() -> !host.calls.isEmpty()));
		assertEquals(Arrays.asList("notifyMMUAdRequestAdFail"), host.calls);
	}
}
