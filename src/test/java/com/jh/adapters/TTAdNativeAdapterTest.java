/*
 * Drives TTAdNativeAdapter through request, delivery, show and click, with feed ads or errors
 * queued on TTAdNative beforehand and each listener callback logged as a string in heard.
 * adapter() builds a fresh activity and a NATIVE_BIG zone with the given id values. startRequestAd
 * returns whether a request was made, and results arrive only after the main looper is idled. The
 * tests cover the content map built from a feed ad, the views added on show, errors and empty
 * lists, a lone id value, and which device ids TTAdManagerHolder reports as unusable.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.weltaria.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTAdNativeAdapterTest {

	/**
	 * Callbacks in the order they arrive; checked only after the looper has run.
	 */
	private final List<String> heard = new ArrayList<>();
	/**
	 * The list from the last success, used to reach each ad's content and show method.
	 */
	private List<DAUNativeAdsInfo> ads;
	private Activity activity;

	private TTAdNativeAdapter adapter(String adIdVals) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DAUNativeConfig zone = new DAUNativeConfig();
		zone.adzCode = "NATIVE_BIG";
		DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
		// Passed as given; the tests use two comma-separated values, and a single value with a
		// trailing comma makes no request.
		plat.adIdVals = adIdVals;
		return new TTAdNativeAdapter(activity, zone, plat, new DAUNativeCoreListener() {
			public void onRequestSuccess(DAUNativeAdapter a, List<DAUNativeAdsInfo> list) {
				ads = list;
				heard.add("success " + list.size());
			}

			public void onRequestFail(DAUNativeAdapter a, String msg) {
				heard.add("fail" + msg);
			}

			public void onShow(DAUNativeAdapter a) {
				heard.add("show");
			}

			public void onClick(DAUNativeAdapter a) {
				heard.add("click");
			}
		});
	}

	private static TTFeedAd feedAd(String title) {
		// Each field is derived from the title (description, picture, icon) with model type 4, so
		// every entry in the content map can be traced back to one input.
		return new TTFeedAd(title, title + "的描述", Arrays.asList(new TTImage(title + ".png")), new TTImage(title + "-icon.png"), 4);
	}

	@Test
	public void deliversTheFeedAndBindsTheShownAd() {
		TTAdNative.queueFeedAds(Arrays.asList(feedAd("一"), feedAd("二")));
		assertTrue(adapter("5001,9001").startRequestAd(2));
		// Delivery is posted to the main looper, so nothing is heard until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ads.size());
		HashMap<String, Object> content = ads.get(1).getContent();
		// The second ad maps its title, description, first picture url, icon url and model type
		// into the content keys, plus a fixed company value.
		assertEquals(Arrays.asList("二", "二的描述", "二.png", "二-icon.png", 4, "TTAd"), Arrays.asList(content.get("title"),
				content.get("sub_title"), content.get("img_url"), content.get("icon_url"), content.get("model_type"), content.get("company")));

		RelativeLayout view = new RelativeLayout(activity);
		RelativeLayout container = new RelativeLayout(activity);
		view.addView(container);
		activity.setContentView(view);
		// Showing is expected to add two views after the existing container at index 0: a logo
		// ImageView at index 1 and a title TextView at index 2.
		ads.get(1).onShowNativeAd(view);
		assertEquals(3, view.getChildCount());
		assertEquals(R.drawable.tt_ad_logo_small, shadowOf(((ImageView) view.getChildAt(1)).getBackground()).getCreatedFromResId());
		assertEquals("二", ((TextView) view.getChildAt(2)).getText().toString());
		// A click on the original container counts as the ad's click; checkedPerformClick needs
		// the view on screen, which is why the layout was set as content.
		shadowOf(container).checkedPerformClick();
		assertEquals(Arrays.asList("success 2", "show", "click"), heard);
	}

	@Test
	public void anAdWithoutPictureOrIconIsDeliveredAndShown() {
		// No pictures and a null icon: both urls must come out as empty strings, not null, and
		// showing must still add the two views.
		TTAdNative.queueFeedAds(Arrays.asList(new TTFeedAd("视频", "无图", new ArrayList<>(), null, 4)));
		assertTrue(adapter("5001,9001").startRequestAd(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("", ""), Arrays.asList(ads.get(0).getContent().get("img_url"), ads.get(0).getContent().get("icon_url")));

		RelativeLayout view = new RelativeLayout(activity);
		view.addView(new RelativeLayout(activity));
		activity.setContentView(view);
		ads.get(0).onShowNativeAd(view);
		assertEquals(3, view.getChildCount());
		assertEquals(Arrays.asList("success 1", "show"), heard);
	}

	@Test
	public void aLoadErrorOrAnEmptyListIsAFailure() {
		// An error is queued, then an empty list; the two requests below consume them in that
		// order.
		TTAdNative.queueError(20001, "no ad");
		TTAdNative.queueFeedAds(new ArrayList<>());
		TTAdNativeAdapter adapter = adapter("5001,9001");
		assertTrue(adapter.startRequestAd(1));
		assertTrue(adapter.startRequestAd(1));
		shadowOf(Looper.getMainLooper()).idle();
		// The error report carries its code and message; the empty list is reported as a plain
		// failure.
		assertEquals(Arrays.asList("failparamInt : 20001 paramString : no ad", "fail request failed"), heard);
	}

	@Test
	public void oneIdValueMakesNoRequest() {
		// An empty second id value makes startRequestAd return false without any request.
		assertFalse(adapter("5001,").startRequestAd(1));
	}

	@Test
	public void imeiFailsUnlessItIsUsable() {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// Each pair is a device id and whether it is reported unusable: null, ids of 13 and 18
		// digits, all zeros and one with a letter fail. A 15-digit and a 17-digit id pass, while a
		// 15-digit id differing from the passing one only in its last digit fails.
		Object[][] cases = {{null, true}, {"4901542032375", true}, {"490154203237518123", true},
				{"490154203237519", true}, {"000000000000000", true}, {"49015420323751a", true},
				{"490154203237518", false}, {"35693803564380917", false}};
		for (Object[] c : cases) {
			shadowOf(tm).setDeviceId((String) c[0]);
			// The id is the assertion message, so a failing case names its input; String.valueOf
			// turns null into "null".
			assertEquals(String.valueOf(c[0]), c[1], TTAdManagerHolder.getInstance().getImeiFail());
		}
	}
}
