/* Stand-in for the MMU ad host's log (not the real host): writes to the Android log. */
package com.telnenor.mobile.sdk.config.system;

import android.util.Log;

public class MMLog {

	public static final String ALIMM_TAG = "MMU ";

	public static void d(String msg) {
		Log.d(ALIMM_TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(ALIMM_TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(Throwable e, String msg) {
		Log.e(ALIMM_TAG, msg, e);
	}
}
