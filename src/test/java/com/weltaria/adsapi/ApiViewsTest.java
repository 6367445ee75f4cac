/*
 * Robolectric tests that drive the splash (DBTSView), interstitial (DBTIView) and banner
 * (DBTBView) views against the loopback ad server from ApiTestSupport, and check what reaches a
 * RecordingListener. Each test starts the server on a response text. respond() rewrites
 * response.json between requests, so one server answers differently from step to step. Every
 * asynchronous result is awaited with waitFor, which idles the main looper. The server is stopped
 * after each test.
 */
package com.weltaria.adsapi;

import static com.weltaria.adsapi.ApiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltaria.adsapi.db.DBManageUtils;
import com.weltaria.adsapi.util.DBTFileUtils;
import com.weltaria.stub.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ApiViewsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own freshly set-up
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private AdServer server;

	@After
	public void stop() {
		// Only tests that started a server have one to stop; the others leave the field null.
		if (server != null) {
			server.stop();
		}
	}

	private static String splashAd(String title) {
		// The "{server}" placeholder is left in the URL; the cached-ad test replaces it with the
		// server's base URL before storing a row directly.
		return "{adtype:'img',title:'" + title + "',url:'{server}/pic.png'}";
	}

	private RecordingListener requestSplash(int adapterId) {
		RecordingListener listener = new RecordingListener();
		DBTSView view = new DBTSView(activity, new FrameLayout(activity), adapterId, "pub", "loc");
		// The listener is set before request() so that events fired during the request are
		// recorded too.
		view.setmListener(listener);
		view.request();
		return listener;
	}

	private int rows(SQLiteDatabase db, String table) {
		// Counts the rows getVData returns for the table and closes the cursor before returning.
		Cursor cursor = DBManageUtils.getInstance().getVData(activity, table, db);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void aUsableCachedAdIsServedBeforeTheServerIsAsked() throws Exception {
		server = ApiTestSupport.server(activity, tmp.getRoot(),
				"{status:'success',type:'splash',adsinfo:[" + splashAd("served") + "]}");
		DBManageUtils dbManage = DBManageUtils.getInstance();
		SQLiteDatabase db = dbManage.newDB(activity, 901, 1);
		long now = System.currentTimeMillis();
		String cached = splashAd("cached").replace("{server}", server.baseUrl());
		// Worked case: the "old" row was stored 10000 ms ago with a 1000 ms range, so it ended
		// 9000 ms ago; the "cached" row stored now with 60000 ms is usable.
		dbManage.setVData(activity, "splash", splashAd("old"), now - 10000, 1000, db);
		dbManage.setVData(activity, "splash", cached, now, 60000, db);

		RecordingListener first = requestSplash(901);
		assertTrue(waitFor(() -> first.events.contains("displayed")));
		// No request path starts with the API path, so the ad came from the database rather than
		// the server.
		assertFalse(server.requests().stream().anyMatch(r -> r.startsWith(AdServer.API_PATH)));
		assertEquals("the taken row is deleted, the expired one not yet", 1, rows(db, "splash"));

		// With only the expired row left, this request is expected to go to the API with adid 901
		// and type splash, and to leave the table empty.
		RecordingListener second = requestSplash(901);
		assertTrue(waitFor(() -> second.events.contains("displayed")));
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith(AdServer.API_PATH + "?adid=901&type=splash")));
		assertEquals("no usable row: the table is cleared", 0, rows(db, "splash"));
		db.close();
	}

	private RecordingListener requestInterstitial(int adapterId) {
		RecordingListener listener = new RecordingListener();
		DBTIView view = new DBTIView(activity, adapterId, "pub", "loc");
		view.setmListener(listener);
		view.request();
		return listener;
	}

	/** The first event of a splash and of an interstitial request on the current response. */
	private String[] firstEvents() throws Exception {
		RecordingListener splash = requestSplash(902);
		RecordingListener interstitial = requestInterstitial(903);
		// Both requests run on the same response; the wait ends once each listener has at least
		// one event, and only the first of each is returned.
		assertTrue(waitFor(() -> !splash.events.isEmpty() && !interstitial.events.isEmpty()));
		return new String[] {splash.events.get(0), interstitial.events.get(0)};
	}

	@Test
	public void failuresReachTheListener() throws Exception {
		server = ApiTestSupport.server(activity, tmp.getRoot(), "{status:'success',type:'ban',adsinfo:[]}");
		assertArrayEquals(new String[] {"failed: 广告类型不对应,当前为:插屏,返回为：ban",
				"failed: 广告类型不对应,当前为:插屏,返回为：ban"}, firstEvents());

		// These steps rely on the server reading response.json afresh for each request.
		respond("{status:'failure',msg:'no fill'}");
		assertArrayEquals(new String[] {"failed: no fill", "failed: no fill"}, firstEvents());

		respond("not json");
		assertArrayEquals(new String[] {"failed: 解析json部分数据错误", "failed: 解析json部分数据错误"}, firstEvents());

		respond("{status:'success',type:'splash',adsinfo:[{adtype:'video'}]}");
		// Only the splash event is checked for the splash-typed response, and only the
		// interstitial event for the itst-typed one below.
		assertEquals("failed: DBTS素材类型不支持,请求失败", firstEvents()[0]);
		respond("{status:'success',type:'itst',adsinfo:[{adtype:'video'}]}");
		assertEquals("failed: DBTI素材类型不支持,请求失败", firstEvents()[1]);

		respond("{status:'success',type:'itst',adsinfo:[{adtype:'img',url:'{server}/missing.png'}]}");
		assertTrue(firstEvents()[1].startsWith("failed: IMage加载错误"));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the failure is read at once without waitFor, so the views are
		// expected to report it within request().
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("failed: 无网络链接", requestSplash(902).events.get(0));
		assertEquals("failed: 无网络链接", requestInterstitial(903).events.get(0));
	}

	@Test
	public void eachHtmlBannerIsLoadedAsHtmlReceivedAndShown() throws Exception {
		server = ApiTestSupport.server(activity, tmp.getRoot(),
				"{status:'success',type:'ban',adsinfo:[{adtype:'html',h5data:'<p>ad</p>',isSW:false}]}");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		// A task list with this activity on top is set on the shadow ActivityManager before any
		// banner request.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		RecordingListener listener = new RecordingListener();
		DBTBView banner = new DBTBView(activity, 905, "pub", "loc");
		banner.setmListener(listener);
		for (int ad = 1; ad <= 2; ad++) {
			banner.request();
			// The WebView is expected as the first child of the banner's first child.
			assertTrue(waitFor(() -> ((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof WebView));
			WebView page = (WebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
			assertEquals("text/html", shadowOf(page).getLastLoadDataWithBaseURL().mimeType);
			// The page start is fired by hand; the expected events must appear after it. After ad
			// n the list holds n copies of received, displayed, e.g. four events after the second
			// ad.
			shadowOf(page).getWebViewClient().onPageStarted(page, "about:blank", null);
			assertEquals(Collections.nCopies(ad, Arrays.asList("received", "displayed")).stream()
					.flatMap(List::stream).collect(Collectors.toList()), listener.events);
		}
	}

	@Test
	public void anHtmlSplashShowsItsLocallyKeptLogo() throws Exception {
		server = ApiTestSupport.server(activity, tmp.getRoot(),
				"{status:'success',type:'splash',adsinfo:[{adtype:'html',h5data:'<p>ad</p>',LogoUrl:'{server}/logo.png'}]}");
		// The logo is saved under its URL before the request, so the splash has it locally.
		DBTFileUtils.saveLogo(activity, server.baseUrl() + "/logo.png",
				BitmapFactory.decodeStream(getClass().getResourceAsStream("/logo.png")));
		RecordingListener listener = new RecordingListener();
		FrameLayout parent = new FrameLayout(activity);
		DBTSView splash = new DBTSView(activity, parent, 906, "pub", "loc");
		splash.setmListener(listener);
		splash.request();
		// viewUI is private, so it is read by reflection; the wait ends when it holds a view with
		// a child of id 6, the WebView.
		Field viewUI = DBTSView.class.getDeclaredField("viewUI");
		viewUI.setAccessible(true);
		assertTrue(waitFor(() -> {
			try {
				return viewUI.get(splash) != null && ((View) viewUI.get(splash)).findViewById(6) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}));
		ViewGroup ui = (ViewGroup) viewUI.get(splash);
		WebView page = ui.findViewById(6);
		// Finishing the page by hand is what lets the splash report displayed; then its UI must be
		// the parent's first child and contain an ImageView for the logo.
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		assertTrue(waitFor(() -> listener.events.contains("displayed")));
		assertEquals(ui, parent.getChildAt(0));
		boolean logo = false;
		for (int i = 0; i < ui.getChildCount(); i++) {
			logo |= ui.getChildAt(i) instanceof ImageView;
		}
		assertTrue(logo);
	}

	private void respond(String body) throws Exception {
		// Overwrites the file the running server answers from.
		Files.write(tmp.getRoot().toPath().resolve("response.json"), body.getBytes(StandardCharsets.UTF_8));
	}
}
