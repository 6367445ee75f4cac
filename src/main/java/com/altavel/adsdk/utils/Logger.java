/*
 * Every log method has an empty body, so log calls have no effect, and the shown code never reads
 * enabled. appendToFile appends text to a file, creating the file if it is absent, and prints any
 * failure instead of throwing it.
 */
package com.altavel.adsdk.utils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class Logger {
	
	private static boolean enabled = false;
	
	/**
	 * The only public logging method; callers may call it freely because it does nothing.
	 */
	public static void log(String tag, String msg) {
	}
	
	private static void log(String tag, String msg, Exception ex) {
	}

	private static void logDebug(String tag, String msg) {
	}

	private static void logDebugError(String tag, String msg, Exception ex) {
	}

	private static void logInfo(String tag, String msg) {
	}

	private static void logInfoError(String tag, String msg, Exception ex) {
	}

	private static void logWarn(String tag, String msg) {
	}

	private static void logWarnError(String tag, String msg, Exception ex) {
	}

	private static void logVerbose(String tag, String msg) {
	}

	private static void logVerboseError(String tag, String msg, Exception ex) {
	}

	private static void appendToFile(String filePath, String msg) {
		BufferedWriter bw = null;
		try {
			// Passing true opens the file in append mode; the writer uses the platform default
			// charset.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					filePath, true)));
			bw.write(msg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					// Closing flushes the buffered text to the file, so a close failure can lose
					// the written message.
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
