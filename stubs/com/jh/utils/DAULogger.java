/* Stand-in for the DAU host's logger (not the real host): debug lines to the Android log. */
package com.jh.utils;

import android.util.Log;

public class DAULogger {
	public static void LogDByDebug(String msg) {
		Log.d("DAU", msg);
	}
}
