/*
 * Caches API ads in SQLite, with one database file per adapter id and one table per position type.
 * Each row holds the raw ad JSON, the time it was stored and its time range. DBTResponseUtil opens
 * a database through newDB and inserts rows with setVData. getVData and setVdelete read and remove
 * rows through the same handle.
 */
package com.weltaria.adsapi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * API广告本地缓存：每个适配器一个数据库，每种广告位一张表
 */
public class DBManageUtils {

	/**
	 * These tables are created in every new database, so a table argument passed to the other
	 * methods must be one of these names.
	 */
	private static final String[] TABLES = {"ban", "itst", "splash"};
	private static DBManageUtils instance;

	public static synchronized DBManageUtils getInstance() {
		if (instance == null) {
			instance = new DBManageUtils();
		}
		return instance;
	}

	public SQLiteDatabase newDB(Context context, int adapterId, int version) {
		// Adapter 7 gives the file dbtapi_7.db. onCreate runs only when that file is first made,
		// so all three tables exist from then on.
		return new SQLiteOpenHelper(context, "dbtapi_" + adapterId + ".db", null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String table : TABLES) {
					db.execSQL("CREATE TABLE " + table
							+ " (data TEXT, adsReleaseTiem INTEGER, adsTimeRange INTEGER)");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * Returns every row and every column of the table. The caller owns the cursor and must close
	 * it.
	 */
	public Cursor getVData(Context context, String table, SQLiteDatabase db) {
		return db.query(table, null, null, null, null, null, null);
	}

	public void setVData(Context context, String table, String data, long releaseTime, long timeRange,
			SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("data", data);
		values.put("adsReleaseTiem", releaseTime);
		values.put("adsTimeRange", timeRange);
		// Appends without checking for duplicates, so storing the same ad twice gives two rows.
		db.insert(table, null, values);
	}

	/**
	 * Removes every row whose JSON text equals data exactly, including duplicate rows.
	 */
	public void setVdelete(Context context, String table, String data, SQLiteDatabase db) {
		db.delete(table, "data = ?", new String[] {data});
	}
}
