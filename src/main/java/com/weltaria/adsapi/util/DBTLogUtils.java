/*
 * Thin wrappers over Log.i that fix a tag for each kind of message: banner, splash, interstitial
 * and common.
 */
package com.weltaria.adsapi.util;

import android.util.Log;

/**
 * API广告日志
 */
public class DBTLogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** Banner */
	public static void i_B(String msg) {
		Log.i("DBT_Banner", msg);
	}

	/** 开屏 */
	public static void i_S(String msg) {
		Log.i("DBT_Splash", msg);
	}

	/** 插屏 */
	public static void i_I(String msg) {
		Log.i("DBT_Insertitial", msg);
	}

	/** 通用 */
	public static void i_C(String msg) {
		Log.i("DBT_Common", msg);
	}
}
