/*
 * Reads and writes values in the "Altavel" SharedPreferences file through static getters and
 * setters, each of which opens the file from the static appContext and, for writes, commits
 * synchronously. appContext is assigned only by the private constructor, which getInstance runs on
 * its first call with a non-null context, so getInstance must be called before any other method or
 * they throw NullPointerException. Heart time is stored as wall-clock milliseconds, while config
 * and collect times are ints from TimeUtils.currentTime. mergeImIds unions a stored
 * underscore-separated id list with new ids, keeping only those isValidId accepts, and writes the
 * union back.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.altavel.adsdk.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Static access to the "Altavel" preferences file. Every method dereferences
 * AdPreferences.appContext, so it must be set before the first call.
 */
public final class AdPreferences {
	/**
	 * Created once by getInstance; building it is what sets appContext for all the static methods.
	 */
	private static AdPreferences instance;
	
	/**
	 * Returns "" when no app id has been stored.
	 */
	public static String getAppId() {
		return AdPreferences.appContext.getSharedPreferences("Altavel",
				Context.MODE_PRIVATE)
				.getString(APPID_KEY, "");
	}

	public static void setAppId(String appid) {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(APPID_KEY, appid);
		editor.commit();
	}

	/** 上次心跳请求的时间 */
	private static long getHeartTime() {
		// Returns 0 when no heartbeat time has ever been stored.
		return AdPreferences.appContext.getSharedPreferences("Altavel",
				Context.MODE_PRIVATE)
				.getLong(HEART_TIME_KEY, 0);
	}

	private static void setHeartTime() {
		// Milliseconds as a long, unlike the config and collect times, which are stored as ints
		// from TimeUtils.currentTime.
		final long heartTime = System.currentTimeMillis();
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putLong(HEART_TIME_KEY, heartTime);
		editor.commit();
	}

	
	private static String getMiAppId() {
		// Defaults to null rather than "", so callers can tell a missing value from an empty one.
		return AdPreferences.appContext.getSharedPreferences("Altavel", Context.MODE_PRIVATE)
				.getString(MI_APPID_KEY, null);
	}

	private static void setMiAppId(String miAppId) {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(MI_APPID_KEY, miAppId);
		editor.commit();
	}

	private static String getMiInterst() {
		return AdPreferences.appContext.getSharedPreferences("Altavel", Context.MODE_PRIVATE)
				.getString(MI_INTERST_KEY, null);
	}

	private static void setMiInterst(String miInterst) {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(MI_INTERST_KEY, miInterst);
		editor.commit();
	}

	private static String getMiSplash() {
		return AdPreferences.appContext.getSharedPreferences("Altavel", Context.MODE_PRIVATE)
				.getString(MI_SPLASH_KEY, null);
	}

	private static void setMiSplash(String miSplash) {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(MI_SPLASH_KEY, miSplash);
		editor.commit();
	}
	/**
	 * Keeps the application context rather than the caller's, so the static field does not hold an
	 * Activity alive.
	 */
	private AdPreferences(Context context) {
		AdPreferences.appContext = context.getApplicationContext();
	}

	/**
	 * Same name as the "Altavel" literal used elsewhere, so every method reads and writes one
	 * file.
	 */
	private static final String PREFS_NAME = "Altavel";
	private static String DID_KEY = "altavel_did";
	private static String CONFIG_TIME_KEY = "config_time";
	private static String COLLECT_TIME_KEY = "collect_time";
	private static String HEART_TIME_KEY = "heart_time";
	private static String COLLECT_INDEX_KEY = "collect_index";
	private static String IM_KEY = "im";
	private static String NR_KEY = "NR";
	private static String LGD_KEY = "lgd";
	private static String LTD_KEY = "ltd";
	private static String MI_APPID_KEY = "MI_APPID";
	private static String MI_INTERST_KEY = "MI_INTERST";
	private static String MI_SPLASH_KEY = "MI_SPLASH";
	private static String APPID_KEY = "appid";
	
	/**
	 * Set only by the constructor; every static method dereferences it.
	 */
	private static Context appContext;

	/**
	 * Returns null if no instance exists yet and context is null; once created, later contexts are
	 * ignored.
	 */
	public static synchronized AdPreferences getInstance(
			Context context) {
		if (instance == null && context != null) {
			instance = new AdPreferences(context);
		}
		return instance;
	}

	/**
	 * False until setNrFlag writes true; no method shown clears it.
	 */
	private static boolean isNrFlagSet() {
		return AdPreferences.appContext.getSharedPreferences("Altavel",
				Context.MODE_MULTI_PROCESS).getBoolean(NR_KEY, false);
	}

	/**
	 * Any exception is swallowed, so a failed write just leaves the flag unset.
	 */
	private static void setNrFlag() {
		try {
			final SharedPreferences settings = AdPreferences.appContext
					.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(NR_KEY, true);
			editor.commit();
		} catch (Exception e) {
		}
	}

	private static int getCollectIndex() {
		return AdPreferences.appContext
				.getSharedPreferences("Altavel", Context.MODE_MULTI_PROCESS)
				.getInt(COLLECT_INDEX_KEY, 0);
	}

	private static void incrementCollectIndex() {
		try {
			final SharedPreferences settings = AdPreferences.appContext
					.getSharedPreferences("Altavel", Context.MODE_PRIVATE);
			// A missing count reads as 0, so the first call stores 1; a stored 4 becomes 5.
			int collectIndex = settings.getInt(COLLECT_INDEX_KEY, 0) + 1;
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(COLLECT_INDEX_KEY, collectIndex);
			editor.commit();
		} catch (Exception e) {
		}
	}

	private static int getCollectTime() {
		return AdPreferences.appContext
				.getSharedPreferences("Altavel", Context.MODE_MULTI_PROCESS)
				.getInt(COLLECT_TIME_KEY, 0);
	}

	private static void setCollectTime() {
		SharedPreferences settings = AdPreferences.appContext.getSharedPreferences("Altavel",
				Context.MODE_MULTI_PROCESS);
		// Unlike the MODE_PRIVATE writers, this one opens the file with MODE_MULTI_PROCESS.
		final int collect_time = TimeUtils.currentTime();
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(COLLECT_TIME_KEY, collect_time);
		editor.commit();
	}

	public static int getConfigTime() {
		return AdPreferences.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(CONFIG_TIME_KEY, 0);
	}

	public static void setConfigTime() {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final int config_time = TimeUtils.currentTime();
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(CONFIG_TIME_KEY, config_time);
		editor.commit();
	}
	public static String getLgd() {
		return AdPreferences.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(LGD_KEY, "");
	}

	public static void setLgd(String lgd) {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(LGD_KEY, lgd);
		editor.commit();
	}
	
	public static String getLtd() {
		return AdPreferences.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(LTD_KEY, "");
	}

	public static void setLtd(String ltd) {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(LTD_KEY, ltd);
		editor.commit();
	}
	public static String getDid() {
		return AdPreferences.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(DID_KEY, null);
	}

	public static void setDid(String did) {
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(DID_KEY, did);
		editor.commit();
	}

	/**
	 * Splits both the stored list and the new string on "_", keeps valid ids in a HashSet so
	 * duplicates collapse, and rewrites the stored list from the set. Example: stored
	 * "0123456789ABC_" plus input "0123456789abc_FEDCBA987654321" gives a two-id set, stored as
	 * both ids each followed by "_" in set order, which is not insertion order. A null input
	 * throws at toUpperCase.
	 */
	private static ArrayList mergeImIds(String imids) {
		// Uppercasing makes a lowercase repeat of an already stored id land on the same set entry.
		imids = imids.toUpperCase();
		final SharedPreferences settings = AdPreferences.appContext
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Set<String> ids = new HashSet<String>();
		String stored = settings.getString(IM_KEY, "");
		StringTokenizer st = new StringTokenizer(stored, "_");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			if (AdPreferences.isValidId(s)) {
				ids.add(s);
			}
		}
		st = new StringTokenizer(imids, "_");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			if (AdPreferences.isValidId(s)) {
				ids.add(s);
			}
		}
		ArrayList<String> result = new ArrayList<String>();
		// The trailing "_" left after the last id is harmless because StringTokenizer skips empty
		// tokens on the next read.
		stored = "";
		for (String s : ids) {
			result.add(s);
			stored += s + "_";
		}
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(IM_KEY, stored);
		editor.commit();
		return result;
	}

	/**
	 * The regex alone requires 13 to 18 hex characters, which overrides the looser length check of
	 * 12. Null returns false. Example: "1234567890ABC" passes, while "A000000000123" fails because
	 * it contains nine zeros in a row.
	 */
	public static boolean isValidId(String str) {
		Pattern regex = Pattern.compile("^[0-9A-Fa-f]{13,18}+$");
		if (str != null && str.length() >= 12 && str.length() <= 18
				&& regex.matcher(str).matches()) {
			// Only runs of nine identical decimal digits are rejected; a run such as "AAAAAAAAA"
			// still passes.
			if (str.indexOf("000000000") == -1
					&& str.indexOf("111111111") == -1
					&& str.indexOf("222222222") == -1
					&& str.indexOf("333333333") == -1
					&& str.indexOf("444444444") == -1
					&& str.indexOf("555555555") == -1
					&& str.indexOf("666666666") == -1
					&& str.indexOf("777777777") == -1
					&& str.indexOf("888888888") == -1
					&& str.indexOf("999999999") == -1) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
}
