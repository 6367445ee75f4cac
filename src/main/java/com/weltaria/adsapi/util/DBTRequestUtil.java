/*
 * Builds an ad request URL from the API address stored in shared preferences. It appends the
 * adapter id, position type, publisher id, location id and API version as query parameters.
 */
package com.weltaria.adsapi.util;

import android.content.Context;
import android.net.Uri;

import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.data.DBTResponseParams;

/**
 * 广告请求地址
 */
public class DBTRequestUtil {

	/** 保存API服务地址的设置 */
	public static final String SETTING_FILE = "DBTAPISetting";
	public static final String SETTING_API_URL = "api_url";

	public String getURL(Context context, int adapterId, String positionType, String publisherId,
			String locationId) {
		String base = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE)
				.getString(SETTING_API_URL, "");
		// The adapter-id and position-type keys are the same DBTResponseParams constants the
		// response parser reads back. Uri.Builder encodes each value.
		return Uri.parse(base).buildUpon()
				.appendQueryParameter(DBTResponseParams.AdapterID, String.valueOf(adapterId))
				.appendQueryParameter(DBTResponseParams.PositionType, positionType)
				.appendQueryParameter("pubid", publisherId)
				.appendQueryParameter("locid", locationId)
				.appendQueryParameter("ver", DBTConstant.DBTAPIVersionCode)
				.build().toString();
	}
}
