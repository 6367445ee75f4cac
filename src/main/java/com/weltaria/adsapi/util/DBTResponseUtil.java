/*
 * Turns an API JSON response into a DBTAPIBean. It reads the status and position type, makes the
 * first ad the displayed result, and writes any further ads to the adapter's SQLite cache through
 * DBManageUtils. sourceData maps one ad object onto a DBTAPIResult, starting from its defaults.
 * trackMap and setTrackTime turn the tracking arrays into maps from type to URL list and copy each
 * per-type timeout onto the result.
 */
package com.weltaria.adsapi.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.data.DBTResponseParams;
import com.weltaria.adsapi.db.DBManageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析API响应
 */
public class DBTResponseUtil {

	/**
	 * 解析响应：第一条广告用于展示，其余的存入本地缓存（表名为广告位类型）
	 */
	public static DBTAPIBean getResponseData(String response, Context context) throws JSONException {
		JSONObject json = new JSONObject(response);
		// A missing status throws JSONException. The message and position type are optional and
		// become null when absent.
		String status = json.getString(DBTResponseParams.ResultStatus);
		String msg = json.optString(DBTResponseParams.ResultMes, null);
		String type = json.optString(DBTResponseParams.PositionType, null);
		// Any status other than success returns at once with no ad and caches nothing.
		if (!DBTConstant.ResultSuccess.equals(status)) {
			return new DBTAPIBean(status, msg, type, null);
		}
		// On success the ad array is required.
		JSONArray ads = json.getJSONArray(DBTResponseParams.ResultAdDatas);
		// The declared count can never exceed the array length: a count of 5 with 3 ads gives 3,
		// and a missing count also gives 3.
		int count = Math.min(json.optInt(DBTResponseParams.ResultAdCount, ads.length()), ads.length());
		// With no ads the bean carries a null result.
		DBTAPIResult first = count > 0 ? sourceData(ads.getJSONObject(0)) : null;
		// Caching needs a second ad, a recognised position type and an adapter id. The type string
		// is used as the table name, so it must name one of the tables DBManageUtils creates.
		if (count > 1 && isPositionType(type) && json.has(DBTResponseParams.AdapterID)) {
			DBManageUtils dbManage = DBManageUtils.getInstance();
			// Passing version 1 means the database is built with its three tables on first use.
			SQLiteDatabase wdb = dbManage.newDB(context, json.getInt(DBTResponseParams.AdapterID), 1);
			// Every ad cached from this response gets the same stored time.
			long now = System.currentTimeMillis();
			// Index 0 was already taken for display, so ads 1 to count-1 are cached. With a count
			// of 3, two rows are written.
			for (int i = 1; i < count; i++) {
				JSONObject ad = ads.getJSONObject(i);
				// The raw JSON is stored, not the parsed result. A missing time range is stored as
				// 0.
				dbManage.setVData(context, type, ad.toString(), now,
						ad.optLong(DBTResponseParams.AdsTimeRange, 0), wdb);
			}
			wdb.close();
			DBTLogUtils.i_C("缓存广告数量:" + (count - 1));
		}
		return new DBTAPIBean(status, msg, type, first);
	}

	private static boolean isPositionType(String type) {
		return DBTConstant.AdsPostionType.BANNER.equals(type)
				|| DBTConstant.AdsPostionType.INSERTITIAL.equals(type)
				|| DBTConstant.AdsPostionType.SPLASH.equals(type);
	}

	/**
	 * 一条广告的数据，缺少的字段保持默认值
	 */
	public static DBTAPIResult sourceData(JSONObject ad) throws JSONException {
		// Each field falls back to the value a fresh DBTAPIResult already holds, so an absent key
		// leaves the default untouched.
		DBTAPIResult result = new DBTAPIResult();
		result.setUrl(ad.optString(DBTResponseParams.DBTURL, result.getUrl()));
		result.setAdType(ad.optString(DBTResponseParams.DBTType, result.getAdType()));
		result.setActionType(ad.optString(DBTResponseParams.DBTActionType, result.getActionType()));
		result.setLogoUrl(ad.optString(DBTResponseParams.LogoUrl, result.getLogoUrl()));
		result.setIconUrl(ad.optString(DBTResponseParams.DBTIconURL, result.getIconUrl()));
		result.setAdDeepLink(ad.optString(DBTResponseParams.DBTDeepLink, result.getAdDeepLink()));
		result.setTitle(ad.optString(DBTResponseParams.DBTTitle, result.getTitle()));
		result.setSubhead(ad.optString(DBTResponseParams.DBTSubhead, result.getSubhead()));
		result.setText(ad.optString(DBTResponseParams.DBTText, result.getText()));
		result.setBgcolor(ad.optString(DBTResponseParams.DBTBackground, result.getBgcolor()));
		result.setHtmlUrl(ad.optString(DBTResponseParams.DBTH5Data, result.getHtmlUrl()));
		result.setWidth(ad.optInt(DBTResponseParams.DBTWidth, result.getWidth()));
		result.setHeight(ad.optInt(DBTResponseParams.DBTHeight, result.getHeight()));
		result.setTrackTime(ad.optInt(DBTResponseParams.DBTTrackTime, result.getTrackTime()));
		result.setCountDown(ad.optInt(DBTResponseParams.DBTCountDown, result.getCountDown()));
		result.setCloseType(ad.optInt(DBTResponseParams.AdsCloseType, result.getCloseType()));
		result.setCloseBtnWdith(ad.optInt(DBTResponseParams.CloseBtnWidth, result.getCloseBtnWdith()));
		result.setCloseBtnHeight(ad.optInt(DBTResponseParams.CloseBtnHeight, result.getCloseBtnHeight()));
		result.setIsClickClose(ad.optBoolean(DBTResponseParams.isClickClose, result.getIsClickClose()));
		result.setIsShowWebView(ad.optBoolean(DBTResponseParams.isShowWebview, result.getIsShowWebView()));
		result.setIsShowCloseButton(ad.optBoolean(DBTResponseParams.isCloseStyle, result.getIsShowCloseButton()));
		result.setIsDeBug(ad.optBoolean(DBTResponseParams.isDeBug, result.getIsDeBug()));
		result.setClickRquestNext(ad.optBoolean(DBTResponseParams.AdsClickReuqestNext, result.isClickRquestNext()));

		Map<String, Object> urlAction = new HashMap<String, Object>();
		// The map holds the action URL only when the key is present; otherwise an empty map is
		// set.
		if (ad.has(DBTResponseParams.DBTActionURL)) {
			urlAction.put(DBTResponseParams.DBTActionURL, ad.getString(DBTResponseParams.DBTActionURL));
		}
		result.setUrlAction(urlAction);
		// Tracking is parsed before download tracking. If both carry a timeout for the same type,
		// the download one is kept.
		result.setTracking(trackMap(ad.optJSONArray(DBTResponseParams.DBTTrack), result));
		result.setDLtracking(trackMap(ad.optJSONArray(DBTResponseParams.DBTActionDownloadTrack), result));
		return result;
	}

	/**
	 * [{"tkt": 跟踪类型, "tku": [地址...], "trackTime": 超时毫秒}] 转为 类型 -> 地址列表
	 */
	private static Map<String, Object> trackMap(JSONArray tracks, DBTAPIResult result) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// The null check in the loop condition makes a missing array yield an empty map.
		for (int i = 0; tracks != null && i < tracks.length(); i++) {
			JSONObject track = tracks.getJSONObject(i);
			// Each entry must have a type and a URL array, or a JSONException aborts parsing of
			// the whole ad.
			String type = track.getString(DBTResponseParams.DBTTrackType);
			JSONArray urls = track.getJSONArray(DBTResponseParams.DBTTrackURL);
			ArrayList<String> list = new ArrayList<String>();
			for (int j = 0; j < urls.length(); j++) {
				list.add(urls.getString(j));
			}
			// If a type repeats within one array, only its last URL list is kept.
			map.put(type, list);
			if (track.has(DBTResponseParams.DBTTrackTime)) {
				// Only entries that carry trackTime change the result. Entries without it leave
				// that type's time field as it was.
				setTrackTime(result, type, track.getInt(DBTResponseParams.DBTTrackTime));
			}
		}
		return map;
	}

	/**
	 * Copies a per-type timeout onto the matching field of the result. A type not listed here is
	 * ignored.
	 */
	private static void setTrackTime(DBTAPIResult result, String type, int time) {
		if (DBTResponseParams.DBTShowTrackURL.equals(type)) {
			result.setShowTime(time);
		} else if (DBTResponseParams.DBTClickTrackURL.equals(type)) {
			result.setClicktime(time);
		} else if (DBTResponseParams.DBTColseTrackURL.equals(type)) {
			result.setCloseTime(time);
		} else if (DBTResponseParams.DrawTrackURL.equals(type)) {
			result.setDrawTime(time);
		} else if (DBTResponseParams.DeepLinkTrackURL.equals(type)) {
			result.setDeeplinkTime(time);
		} else if (DBTResponseParams.DBTActionDownloadTrackBegin.equals(type)) {
			result.setBeginTime(time);
		} else if (DBTResponseParams.DBTActionDownloadTrackAccess.equals(type)) {
			result.setAccesstime(time);
		} else if (DBTResponseParams.DBTActionDownloadTrackInstall.equals(type)) {
			result.setInstallTime(time);
		} else if (DBTResponseParams.DBTActionDownloadTrackOpen.equals(type)) {
			result.setOpenTime(time);
		}
	}
}
