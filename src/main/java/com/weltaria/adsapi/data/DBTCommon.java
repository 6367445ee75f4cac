/*
 * Static helpers that act on a DBTAPIResult and run ad tracking. clickAction decides what a click
 * does, in order: launch the deep link, open an .mp4 URL, or route by actionType to a download,
 * the in-app ShowWebView screen or an external view intent. The getters pull URLs out of the
 * result's maps and return null when nothing usable is there. doAppearTracks records statistics
 * through the StatisticsData singleton and hands the URLs to TrackUtils, and removeTracksRequest
 * cancels queued requests by tag. The class keeps no state of its own.
 */
package com.weltaria.adsapi.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.weltaria.adsapi.download.DownInstallAction;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.StatisticsData;
import com.weltaria.adsapi.util.TrackUtils;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.ShowWebView;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告类方法
 */
public class DBTCommon {

	/**
	 * Action type codes are matched against DBTAPIResult.getActionType() with equals, so they must
	 * be these exact strings.
	 */
	private static final String InAppType = "1";
	private static final String DownloadType = "2";


	/**
	 * 执行点击动作
	 *
	 * @param APIDatas
	 * @param context
	 * @return 返回-1表示不执行，否则返回动作类型
	 */

	public static int clickAction(Context context, DBTAPIResult APIDatas) {
		// Result codes: -1 means nothing was started (null data or no URL), 0 a deep link was
		// started, 1 an .mp4 was opened, and 2 any other URL was handled. The 2 is also returned
		// when a download is refused and only a toast is shown.
		int result = -1;
		if(APIDatas == null){
			return result;
		}
		if (APIDatas.getAdDeepLink() != null
                && !APIDatas.getAdDeepLink().isEmpty()) {
			String dlUrl = APIDatas.getAdDeepLink();
			Intent intent;
			try {
				// 交给系统去判断
				intent = Intent.parseUri(dlUrl, Intent.URI_INTENT_SCHEME);
				// Adding BROWSABLE and clearing component and selector drops any explicit target
				// the URI carried, so the system resolves the intent as a browsable link.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);

				context.startActivity(intent);
				result  = 0;
				return result;
			} catch (Exception e) {


			}

		}
		// Reached when there is no deep link, or when parsing or starting it threw; the exception
		// is dropped and the URL action is used instead.
		Map<String, Object> ClickActionMap = APIDatas.getUrlAction(); // 获取动作MAP
	
		String url = null;
		if (ClickActionMap != null && ClickActionMap.containsKey(DBTResponseParams.DBTActionURL)) {
			url = TypeUtil.ObjectToString(ClickActionMap.get(DBTResponseParams.DBTActionURL)); // 获得URL
		}

		if (url == null || url.length() == 0) {
			return  result;
		}

		// 当视频广告点击图片进入视频播放页面

		if (url.endsWith(".mp4")) {
			
			// The .mp4 test is case-sensitive, so a URL ending in .MP4 takes the actionType route
			// below.
			Intent chooseVideoIntent = new Intent(Intent.ACTION_VIEW);

			Uri videoUri = Uri.parse(url);
			   
			chooseVideoIntent.setDataAndType(videoUri, "video/mp4");

			context.startActivity(chooseVideoIntent);
			result  = 1;       

		} else {

			String ActionType = APIDatas.getActionType();// 获得动作类型，是执行下载或者使用网页显示，这是一个逻辑问题. 1，表示站内，2，表示下载
			// currentThreadTimeMillis is the CPU time of the calling thread, not wall-clock time;
			// it only serves to build a name such as adsapi_5231.
			long time = SystemClock.currentThreadTimeMillis();
			String PackageName = "adsapi_" + time; // 下载包名前缀

			if (DownloadType.equals(ActionType)) { // 下载类型2为下载方式
				DownInstallAction download = new DownInstallAction(context);

				// A true result lets sysDownFile start the download with the same name prefix;
				// false only shows the in-progress toast.
				if (download.checkIsInDownload(url, PackageName)) {
					download.sysDownFile(url, PackageName, APIDatas);// 调用API下载方式
				}else {
					// 当前文件正在下载请稍后!!
					UserApp.showToast(context, "当前文件正在下载请稍后!!");
				}
			} else if (InAppType.equals(ActionType)) { // 站内显示 方式 1 为站内显示
				Intent it = new Intent();
				it.setClass(context, ShowWebView.class);
				String title = APIDatas.getTitle();
				it.putExtra("title", title);
				it.putExtra("url", url);
				context.startActivity(it);
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
			result  = 2;
		}
		return result;

	}

	/**
	 * 获取指定功能的跟踪地址
	 * 
	 * @return
	 */
	public static List<String> getTrackURL(DBTAPIResult APIDatas, String Option) {
		// Returns either null or a non-empty list. Null data, a null tracking map, a missing key,
		// a null value and an empty list all give null. Example: tracking {"Track_Show": [u1]}
		// with Option "Track_Show" gives [u1], while Option "Track_Click" gives null.
		List<String> resultURL = null;
		if(APIDatas == null){
			return resultURL;
		}
		Map<String, Object> tempTrack = APIDatas.getTracking();
		if (tempTrack == null) {
			return resultURL;
		}
        resultURL = new ArrayList<String>();
		if (tempTrack.containsKey(Option)) {
			// The list stored in the map is returned itself, so a caller that edits it changes the
			// DBTAPIResult.
			resultURL = (ArrayList<String>) tempTrack.get(Option);// 获得跟踪地址
		}
		if(resultURL == null || resultURL.size() <= 0){
			resultURL = null;
		}
		return resultURL;
	}

	/**
	 * 获取下载类型的跟踪地址
	 * 
	 * @return
	 */
	public static List<String> getDLTrackURL(DBTAPIResult APIDatas, String Option)
	{
		List<String> resultURL = null;
		if(APIDatas == null){
			return resultURL;
		}
		Map<String, Object> tempTrack = APIDatas.getDLtracking();
		if (tempTrack == null) {
			return resultURL;
		}
		resultURL = new ArrayList<String>();
		if (tempTrack.containsKey(Option)) {
			resultURL = (ArrayList<String>) tempTrack.get(Option);// 获得跟踪地址
		}
		if(resultURL == null || resultURL.size() <= 0){
			resultURL = null;
		}
		return resultURL;
	}

	/**
	 * Unlike clickAction, an empty "atu" value is returned as it is rather than treated as
	 * missing.
	 */
	public static String getClickActionURL(DBTAPIResult APIDatas) {
		String resultURL = null;
		if(APIDatas == null){
			return resultURL;
		}
		Map<String, Object> ClickActionMap = APIDatas.getUrlAction(); // 获取动作MAP
		if (ClickActionMap == null) {
			return resultURL;
		}
		if (ClickActionMap.containsKey(DBTResponseParams.DBTActionURL)) {
			resultURL = TypeUtil.ObjectToString(ClickActionMap.get(DBTResponseParams.DBTActionURL)); // 获得URL
		}
		return resultURL;
	}

	/**
	 * 获取带有包名前缀 的资源ID
	 * 
	 * @param context
	 * @param className
	 * @param name
	 * @return
	 */
	public static int getIdByName(Context context, String className,
			String name) {
		// Reads a field of the app's generated R class by reflection. For className "layout" it
		// picks the nested class whose binary name ends in $layout and reads the static int named
		// name. An unknown className returns -1, and any exception, such as a missing R class or
		// field, is logged and also gives -1.
		int id = -1;
		Class<?> rClass;
		try {
			String packageName = context.getPackageName();

			rClass = Class.forName(packageName + ".R");

			Class<?>[] classes = rClass.getClasses();
			Class<?> desiredClass = null;

			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desiredClass = classes[i];
					break;
				}
			}
			if (desiredClass == null) {
				return id;
			}
			id = desiredClass.getField(name).getInt(desiredClass);
		} catch (Exception e) {
			DBTLogUtils.i_C(className + "/" + name + " is NO_ID"); // 没获取到资源文件.
			id = -1;
		}
		return id;
	}
	/**
	 * 写数据源到文件
	 * @param fileName
	 * @param data
	 * @return 文件地址
	 */
	public static String writeData(String fileName,String data) {
		String  filePath=null;
		if(data==null){
			return filePath;
		}
		try {
			File f = new File(Environment.getExternalStorageDirectory().getPath()+"/html/");
			if(!f.exists()){
				f.mkdir();
				DBTLogUtils.i_I("新建文件夹:"+f.getAbsolutePath());
			}
			File file = new File(f.getAbsolutePath()+"/"+fileName);  
			if(!file.exists()){
				file.createNewFile();
				DBTLogUtils.i_I("新建文件:"+file.getAbsolutePath());
			}
			FileOutputStream outStream = new FileOutputStream(file);   
			byte[] buffer = data.getBytes();  
			try {
				outStream.write(buffer);     
			} finally {
				outStream.close(); 
			}
			filePath = "file://"+file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}
	
	
	
	public static void removeTracksRequest(VolleySingleton mVolleySingleton,
			String tag, List<String> trackUrls) {
		// Cancels requests tagged tag_0 up to tag_(n-1), one tag per URL; trackUrls must not be
		// null.
		for (int i = 0; i < trackUrls.size(); i++) {
			mVolleySingleton.getRequestQueue().cancelAll(
					tag + "_" + i);
		}
	}
	
	/**
	 * Tags ending in "tclose" skip the start record and the success logging, but errors are still
	 * recorded for them. Every close-track tag in DBTConstant ends this way, e.g. "bantclose".
	 */
	public static void doAppearTracks(VolleySingleton mVolleySingleton,
			final String tag, List<String> trackUrls,
			int timeOut, final Context mContext,final String key,final Boolean isDebug) {

		TrackUtils.TrackListener trackListener = new TrackUtils.TrackListener() {


			@Override
			public void onSuccess(String url) {

				if(tag.endsWith(DBTConstant.RequestTag.REUQEST_TRUCK_CLOSE)){

					return;
				}
				StatisticsData.getInstance().setDataS(mContext, "AC:", "请求成功:" + url, isDebug);
				StatisticsData.getInstance().setData(mContext,  key+"_succeed", isDebug);
			}

			@Override
			public void onError(VolleyError error) {
				// statusCode stays 0, and message null, when there is no error object; statusCode
				// also stays 0 when the error has no network response.
				int statusCode = 0;
				String message = null;
				if(error != null){
					message = error.getMessage();
					if(error.networkResponse != null){
						statusCode = error.networkResponse.statusCode;
					}
				}
				// Every failure is counted under key + "_FULL", e.g. show_API_B_FULL.
				StatisticsData.getInstance().setData(mContext,  key+"_FULL", isDebug);
				StatisticsData.getInstance().setDataS(mContext, "RT:", "" + statusCode + "---"
						+ "错误体: " + error + "\n 错误信息: " + message
						+ "\n 错误的链接: ", isDebug);
			}
		};

		if(!tag.endsWith(DBTConstant.RequestTag.REUQEST_TRUCK_CLOSE)){

			StatisticsData.getInstance().setDataS(mContext, "", "请求完成分割线SHOW---------------------------", isDebug);
			StatisticsData.getInstance().setData(mContext,  key, isDebug);
		}

		TrackUtils mTrackUtils = new TrackUtils(mVolleySingleton, tag,
				trackUrls, mContext, key, trackListener, timeOut);
		mTrackUtils.doTrack();
	}
	
	
	
}
