/*
 * Application subclass that records itself in a static field when created, so static helpers can
 * reach the running app. It also provides small toast, logging, package-name and device-id
 * helpers.
 */
package com.weltaria.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

/**
 * 游戏的 Application
 */
public class UserApp extends Application {

	private static UserApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** 当前运行的 Application */
	public static UserApp curApp() {
		// Returns null until onCreate has run.
		return instance;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static String getAppPkgName(Context context) {
		return context.getPackageName();
	}

	/** 设备号，读不到时为空串 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI() {
		// Any exception, including a missing permission or an app not yet created, yields the
		// empty string.
		try {
			TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}
