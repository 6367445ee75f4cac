/*
 * Small helpers for ad loading: a network connectivity check, conversion of design pixels to
 * screen pixels, and a one-shot load timeout.
 */
package com.weltaria.adsapi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 参数工具
 */
public class DBTParamesUtil {

	/** 加载超时时间（毫秒） */
	private static final long TIME_OUT = 10 * 1000;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager and the lack of an active network both count as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 设计稿按密度 2 给出的像素换算为当前屏幕像素
	 */
	public static int changeDensity(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 3, 100 design pixels give 100*3/2+0.5 = 150.5, which truncates to 150. The
		// added 0.5 rounds to the nearest pixel.
		return (int) (px * density / 2 + 0.5f);
	}

	/**
	 * 启动加载超时任务，返回的 Timer 由调用方取消
	 */
	public static Timer startTimeout(Context context, TimerTask task) {
		Timer timer = new Timer();
		// The task runs once, 10 seconds later, on the Timer's own thread rather than the UI
		// thread.
		timer.schedule(task, TIME_OUT);
		return timer;
	}
}
