/*
 * Tests DBTCommon: which action clickAction takes for an ad and the intent or download it starts,
 * and how doAppearTracks sends track URLs through Volley and counts sends in shared preferences.
 */
package com.weltaria.adsapi.data;

import static com.weltaria.adsapi.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleySingleton;
import com.weltaria.adsapi.ApiTestSupport;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.ShowWebView;
import com.weltaria.stub.AdServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTCommonTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static DBTAPIResult ad(String json) throws Exception {
		// Builds the ad through sourceData, the same parser responses use.
		return DBTResponseUtil.sourceData(new JSONObject(json));
	}

	private Intent clicked(String json, int expected) throws Exception {
		// Checks the returned code, then hands back the next started activity, or null when none
		// was started.
		assertEquals(expected, DBTCommon.clickAction(activity, ad(json)));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void clickActionBranches() throws Exception {
		// Both a null ad and an ad without a target URL give -1.
		assertEquals(-1, DBTCommon.clickAction(activity, null));
		assertEquals(-1, DBTCommon.clickAction(activity, ad("{att:'1'}")));

		// A deep link wins over atu: the result is 0 and the intent uses the dl scheme.
		assertEquals("weltaria", clicked("{dl:'weltaria://open/7',atu:'http://h/x'}", 0).getScheme());

		Intent video = clicked("{atu:'http://h/v.mp4'}", 1);
		assertEquals("video/mp4", video.getType());

		// att "1" opens the in-app ShowWebView with url and title extras; att "0" below opens
		// ACTION_VIEW instead; both return 2.
		Intent page = clicked("{atu:'http://h/page',att:'1',title:'T'}", 2);
		assertEquals(ShowWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://h/page", page.getStringExtra("url"));
		assertEquals("T", page.getStringExtra("title"));

		Intent browser = clicked("{atu:'http://h/page',att:'0'}", 2);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://h/page", browser.getDataString());

		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// An apk with att "2" starts no activity but queues one download and shows no toast.
		assertNull(clicked("{atu:'http://h/app.apk',att:'2'}", 2));
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		// the system is downloading it now
		Cursor queued = dm.query(new DownloadManager.Query());
		queued.moveToFirst();
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(dm).getRequest(id)))
				.setStatus(DownloadManager.STATUS_RUNNING);
		// With the first download marked running, a second click on the same URL adds no request
		// and shows the toast.
		clicked("{atu:'http://h/app.apk',att:'2'}", 2);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("当前文件正在下载请稍后!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tracksAreSentOncePerUrlUnderTheirTags() throws Exception {
		AdServer server = ApiTestSupport.server(activity, tmp.getRoot(), "{}");
		VolleySingleton volley = VolleySingleton.getInstance(UserApp.curApp());
		List<String> finished = new ArrayList<String>();
		// Records each finished request as "tag url" to check the per-URL tags.
		RequestQueue.RequestFinishedListener<Object> recorder = new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				finished.add(request.getTag() + " " + request.getUrl());
			}
		};
		volley.getRequestQueue().addRequestFinishedListener(recorder);
		List<String> urls = Arrays.asList(server.baseUrl() + "/track/a", server.baseUrl() + "/track/b");
		// Two URLs under "bantshow" are expected as tags bantshow_0 and bantshow_1. The call adds
		// 1 to show_API_B1 and each successful URL adds 1 to show_API_B1_succeed, giving 2.
		DBTCommon.doAppearTracks(volley, "bantshow", urls, 1000, activity, "show_API_B1", false);
		assertTrue(waitFor(() -> finished.size() == 2));
		volley.getRequestQueue().removeRequestFinishedListener(recorder);
		server.stop();

		assertTrue(finished.containsAll(Arrays.asList("bantshow_0 " + urls.get(0), "bantshow_1 " + urls.get(1))));
		assertTrue(server.requests().containsAll(Arrays.asList("/track/a", "/track/b")));
		assertEquals(1, activity.getSharedPreferences(DBTConstant.FILE_INT_NAME, Context.MODE_PRIVATE).getInt("show_API_B1", 0));
		assertEquals(2, activity.getSharedPreferences(DBTConstant.FILE_INT_NAME, Context.MODE_PRIVATE).getInt("show_API_B1_succeed", 0));
	}
}
