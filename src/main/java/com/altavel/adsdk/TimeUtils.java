/*
 * Gives the current Unix time in whole seconds, truncated to an int.
 */
package com.altavel.adsdk;

public final class TimeUtils {

	/** 当前时间（秒） */
	public static int currentTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
