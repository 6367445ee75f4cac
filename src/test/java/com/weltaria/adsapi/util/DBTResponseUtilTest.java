/*
 * Tests DBTResponseUtil.getResponseData: the first ad of a success response is parsed into the
 * bean, the rest are stored in the database for the response's adid and type. A failure keeps its
 * message and no ad, and text that is not JSON throws.
 */
package com.weltaria.adsapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.db.DBManageUtils;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBTResponseUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void parsesTheFirstAdAndCachesTheOthers() throws Exception {
		// Two ads: the first sets most fields, the second is a txt ad with its own adsTimeRange
		// for the cached row.
		String response = "{status:'success',msg:'',type:'ban',adid:77,count:2,adsinfo:["
				+ "{adtype:'img',url:'http://h/p.png',atu:'http://h/land',att:'1',w:320,h:50,cbw:30,dbug:true,"
				+ "tracking:[{tkt:'Track_Show',tku:['http://h/s1','http://h/s2'],trackTime:3000},"
				+ "{tkt:'Track_Click',tku:['http://h/c']}],"
				+ "download_track:[{tkt:'download_begin',tku:['http://h/b']}]},"
				+ "{adtype:'txt',title:'second',adsTimeRange:60000}]}";
		DBTAPIBean bean = DBTResponseUtil.getResponseData(response, context);
		assertEquals("success", bean.getStatus());
		assertEquals("ban", bean.getPositionType());
		DBTAPIResult ad = bean.getData();
		assertEquals("img", ad.getAdType());
		assertEquals("http://h/land", DBTCommon.getClickActionURL(ad));
		assertEquals("1", ad.getActionType());
		assertEquals(320, ad.getWidth());
		assertEquals(30, ad.getCloseBtnWdith());
		assertTrue(ad.getIsDeBug());
		// Track URLs are grouped by tkt, and trackTime 3000 becomes the show time.
		assertEquals(Arrays.asList("http://h/s1", "http://h/s2"), DBTCommon.getTrackURL(ad, "Track_Show"));
		assertEquals(3000, ad.getShowTime());
		assertEquals(Arrays.asList("http://h/c"), DBTCommon.getTrackURL(ad, "Track_Click"));
		// A track type absent from the response gives null, not an empty list.
		assertNull(DBTCommon.getTrackURL(ad, "Track_Colse"));
		assertEquals(Arrays.asList("http://h/b"), DBTCommon.getDLTrackURL(ad, "download_begin"));
		// absent keys keep the defaults
		assertEquals("", ad.getLogoUrl());
		assertNull(ad.getAdDeepLink());
		assertEquals(5000, ad.getCountDown());
		assertEquals(1000, ad.getClicktime());
		assertTrue(ad.getIsShowWebView());

		// The database for adid 77 holds only the second ad under "ban" with its 60000 range; the
		// final moveToNext shows the first ad was not cached.
		SQLiteDatabase db = DBManageUtils.getInstance().newDB(context, 77, 1);
		Cursor cursor = DBManageUtils.getInstance().getVData(context, "ban", db);
		assertTrue(cursor.moveToNext());
		assertEquals("second", DBTResponseUtil.sourceData(new org.json.JSONObject(
				cursor.getString(cursor.getColumnIndex("data")))).getTitle());
		assertEquals(60000, cursor.getLong(cursor.getColumnIndex("adsTimeRange")));
		assertFalse(cursor.moveToNext());
		cursor.close();
		db.close();
	}

	@Test
	public void aFailureStatusCarriesItsMessageAndNoAd() throws Exception {
		DBTAPIBean bean = DBTResponseUtil.getResponseData("{status:'failure',msg:'no fill',type:'ban'}", context);
		assertEquals("failure", bean.getStatus());
		assertEquals("no fill", bean.getErrMsg());
		// A failure response yields no ad at all.
		assertNull(bean.getData());
	}

	@Test(expected = JSONException.class)
	public void badJsonThrows() throws Exception {
		// Non-JSON text throws JSONException instead of giving a failure bean.
		DBTResponseUtil.getResponseData("<html>", context);
	}
}
