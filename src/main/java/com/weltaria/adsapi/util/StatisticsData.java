/*
 * Keeps local event statistics in shared preferences through a lazily created singleton. setData
 * counts occurrences for each key, and setDataS keeps the latest text for each prefix.
 */
package com.weltaria.adsapi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.adsapi.data.DBTConstant;

/**
 * 展示、点击等事件的本地统计
 */
public class StatisticsData {

	private static StatisticsData instance;

	public static synchronized StatisticsData getInstance() {
		if (instance == null) {
			instance = new StatisticsData();
		}
		return instance;
	}

	/** key 对应的次数加一 */
	public void setData(Context context, String key, Boolean isDebug) {
		SharedPreferences sp = context.getSharedPreferences(DBTConstant.FILE_INT_NAME, Context.MODE_PRIVATE);
		// A key never seen before starts at 0, so its first call stores 1.
		int count = sp.getInt(key, 0) + 1;
		// apply writes to disk in the background, but readers of these preferences see the new
		// value at once.
		sp.edit().putInt(key, count).apply();
		// A null flag is treated as false.
		if (isDebug != null && isDebug) {
			DBTLogUtils.i_C("统计 " + key + ": " + count);
		}
	}

	/** 保存最近一条信息 */
	public void setDataS(Context context, String prefix, String text, Boolean isDebug) {
		context.getSharedPreferences(DBTConstant.FILE_STRING_NAME, Context.MODE_PRIVATE)
				.edit().putString(prefix, text).apply();
		if (isDebug != null && isDebug) {
			DBTLogUtils.i_C(prefix + text);
		}
	}
}
