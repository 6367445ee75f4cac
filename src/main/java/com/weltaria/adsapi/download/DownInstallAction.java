/*
 * Downloads an ad's install package through the system DownloadManager and reports the
 * download-begin tracking URLs once the request is queued. A caller can first use
 * checkIsInDownload, which scans existing downloads, to avoid queuing a URL that is already
 * pending, running or paused before calling sysDownFile.
 */
package com.weltaria.adsapi.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.android.volley.VolleySingleton;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.data.DBTResponseParams;

import java.util.List;

/**
 * 通过系统 DownloadManager 下载广告安装包
 */
public class DownInstallAction {

	private final Context mContext;
	private final DownloadManager downloadManager;

	public DownInstallAction(Context context) {
		mContext = context;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** 该地址没有正在下载时返回 true */
	public boolean checkIsInDownload(String url, String pkgName) {
		// An empty query matches every download the manager holds for this app, whatever its
		// state.
		Cursor cursor = downloadManager.query(new DownloadManager.Query());
		try {
			while (cursor.moveToNext()) {
				int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
				// The URI must match the URL string exactly. Finished or failed downloads of the
				// same URL do not block a new one.
				if (url.equals(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))
						&& (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
								|| status == DownloadManager.STATUS_PAUSED)) {
					return false;
				}
			}
		} finally {
			cursor.close();
		}
		return true;
	}

	public void sysDownFile(String url, String pkgName, DBTAPIResult ad) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(ad.getTitle());
		// The file is saved as pkgName plus .apk in this app's external files Downloads folder, so
		// pkgName demo gives demo.apk.
		request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, pkgName + ".apk");
		downloadManager.enqueue(request);
		// Tracks are sent only after enqueue returns. An ad without begin-tracking URLs skips
		// reporting.
		List<String> trackURL = DBTCommon.getDLTrackURL(ad, DBTResponseParams.DBTActionDownloadTrackBegin);
		if (trackURL != null) {
			DBTCommon.doAppearTracks(VolleySingleton.getInstance(mContext), DBTConstant.RequestTag.Download_Begin,
					trackURL, ad.getBeginTime(), mContext, DBTResponseParams.DBTActionDownloadTrackBegin, ad.getIsDeBug());
		}
	}
}
