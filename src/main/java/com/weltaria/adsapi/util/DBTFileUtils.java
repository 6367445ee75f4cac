/*
 * Caches ad logo bitmaps as PNG files in an app-private directory. Files are named by the MD5 of
 * the image URL, so saveLogo and getImagefile always resolve the same path for a given URL.
 */
package com.weltaria.adsapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altavel.adsdk.utils.Md5Util;
import com.weltaria.adsapi.data.DBTConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 广告 Logo 的本地缓存
 */
public class DBTFileUtils {

	private static File logoFile(Context context, String url) {
		// The same URL always maps to the same file name, so a later save replaces the earlier
		// file.
		return new File(context.getDir(DBTConstant.DBTICacheDir, Context.MODE_PRIVATE), Md5Util.md5(url) + ".png");
	}

	public static void saveLogo(Context context, String url, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(logoFile(context, url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			DBTLogUtils.i_C("Logo保存失败:" + e);
		}
	}

	/** 没有本地文件时返回 null */
	public static Bitmap getImagefile(Context context, String url) {
		File file = logoFile(context, url);
		// decodeFile also returns null when the file exists but cannot be decoded.
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
