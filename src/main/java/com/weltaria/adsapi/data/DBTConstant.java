/*
 * Shared constants for the ad code: statistics keys, Volley request tags per ad position, position
 * and data type names, enums for API events, numeric action and load codes, and response-related
 * keys. Many String fields here are public static but not final, so any code can reassign them at
 * runtime. isOpenNetstatistics is likewise a mutable flag shared by the whole process.
 */
package com.weltaria.adsapi.data;

public class DBTConstant {

	

	
	/**
	 * Statistics keys come in groups with the suffixes _B, _I and _S. doAppearTracks builds more
	 * keys from them by appending _succeed or _FULL, so show_API_B becomes show_API_B_succeed.
	 */
	public static  String B_SHOW_KEY = "show_API_B";
	public static  String B_CLICK_KEY = "click_API_B";	
	public static  String I_SHOW_KEY = "show_API_I";
	public static  String I_CLICK_KEY = "click_API_I";
	public static  String S_SHOW_KEY = "show_API_S";
	public static  String S_CLICK_KEY = "click_API_S";
	
	// no
	public static  String B_SHOW_LS_KEY = "show_API_no_B";
	public static  String B_CLICK_LS_KEY = "click_API_no_B";	
	public static  String I_SHOW_LS_KEY = "show_API_no_I";
	public static  String I_CLICK_LS_KEY = "click_API_no_I";
	public static  String S_SHOW_LS_KEY = "show_API_no_S";
	public static  String S_CLICK_LS_KEY = "click_API_no_S";
	// 请求
	public static  String B_SHOW_RT_KEY = "show_API_request_B";
	public static  String I_SHOW_RT_KEY = "show_API_request_I";
	public static  String S_SHOW_RT_KEY = "show_API_request_S";
	
	//　显示
	public static  String B_SHOW_WB_KEY = "show_API_webView_B";
	public static  String I_SHOW_WB_KEY = "show_API_webView_I";
	public static  String S_SHOW_WB_KEY = "show_API_webView_S";	
	
	public static  String B_SHOW_WB_SUD_KEY = "show_API_webView_succeed_B";
	public static  String I_SHOW_WB_SUD_KEY = "show_API_webView_succeed_I";
	public static  String S_SHOW_WB_SUD_KEY = "show_API_webView_succeed_S";	
	
	public static  String B_NATIVE_SHOW_KEY = "show_native_B";
	public static  String B_NATIVE_CLICK_KEY = "click_native_B";	
	public static  String I_NATIVE_SHOW_KEY = "show_native_I";
	public static  String I_NATIVE_CLICK_KEY = "click_native_I";
	public static  String S_NATIVE_SHOW_KEY = "show_native_S";
	public static  String S_NATIVE_CLICK_KEY = "click_native_S";
	
	/**
	 * An inner, non-static class that holds only compile-time constants, so callers read them as
	 * DBTConstant.RequestTag.X without needing an instance.
	 */
	public class RequestTag {
		public static final String REUQEST_APIDATA = "api";
		public static final String REUQEST_PICTURE = "pic";
		public static final String REUQEST_LOGO = "logo";		
		public static final String REUQEST_ICON = "icon";
		public static final String REUQEST_TRUCK_SHOW = "tshow";
		public static final String REUQEST_TRUCK_CLICK = "tclick";
		/**
		 * Every close-track tag in this class ends in "tclose" (tclose, itsttclose, splashtclose,
		 * bantclose). DBTCommon.doAppearTracks tests that ending, so any new close tag must keep
		 * it.
		 */
		public static final String REUQEST_TRUCK_CLOSE = "tclose";
		public static final String REUQEST_TRUCK_DRAW = "tdraw";
		
	
		/**
		 * Position tags are the AdsPostionType prefix followed by a base tag above: "itst" + "api"
		 * gives itstapi, and "ban" + "tshow" gives bantshow.
		 */
		public static final String INSERTITIAL_APIDATA = "itstapi";
		public static final String INSERTITIAL_PIC = "itstpic";
		public static final String INSERTITIAL_LOGO = "itstlogo";
		
		public static final String INSERTITIAL_TRACK_SHOW = "itsttshow";
		public static final String INSERTITIAL_TRACK_CLICK = "itsttclick";
		public static final String INSERTITIAL_TRACK_CLOSE = "itsttclose";
		public static final String INSERTITIAL_TRACK_DRAW = "itsttdraw";
		
		

		public static final String SPLASH_APIDATA = "splashapi";
		public static final String SPLASH_LOGO = "splashlogo";
		public static final String SPLASH_PIC = "splashpic";
		
		public static final String SPLASH_TRACK_SHOW = "splashtshow";
		public static final String SPLASH_TRACK_CLICK = "splashtclick";
		public static final String SPLASH_TRACK_CLOSE = "splashtclose";
		public static final String SPLASH_TRACK_DRAW = "splashtdraw";

		
		public static final String BANNER_APIDATA = "banapi";
		public static final String BANNER_PIC = "banpic";
		public static final String BANNER_LOGO = "banlogo";
		public static final String BANNER_ICON = "banicon";
		
		public static final String BANNER_TRACK_SHOW = "bantshow";
		public static final String BANNER_TRACK_CLICK = "bantclick";
		public static final String BANNER_TRACK_CLOSE = "bantclose";
		public static final String BANNER_TRACK_DRAW = "bantdraw";
		
		
		/**
		 * Download tags carry no position prefix.
		 */
		public static final String Download_Begin ="Begin";
		public static final String Download_Access ="Access";
		public static final String Download_Install ="Install";
		public static final String Download_Open ="Open";
		
	}
	
	public class AdsPostionType {
		public static final String SPLASH = "splash";
		public static final String BANNER = "ban";
		public static final String INSERTITIAL = "itst";
	}
	
	/**
	 * 广告数据类型
	 *
	 */
	public class AdsDataType {
		public static final String TXT = "txt";
		public static final String IMAGE = "img";
		public static final String VIDEO = "video";
		public static final String IMAGE_TXT = "img_txt";
		public static final String HTML ="html";
	}
	
	public enum APIType {
		RequestStart,           LoadAPIFail, LoadAPICuccess, LoadWebImageFail, RequestSuccess, 
		ShowAPI, ClickAPI, CloseAPI
	
		
	}
	
	/**
	 * Its seven constants repeat the first seven RequestTag names as enum values;
	 * REUQEST_TRUCK_DRAW has no counterpart here.
	 */
	@Deprecated
	public enum REUQEST_TAG{
	REUQEST_APIDATA,REUQEST_PICTURE,REUQEST_LOGO,REUQEST_ICON,REUQEST_TRUCK_SHOW,REUQEST_TRUCK_CLICK,REUQEST_TRUCK_CLOSE
	}
	

	/**
	 * The ACTION_* and LOAD_* groups reuse the same numbers; ACTION_SHOW and LOAD_APIPICTURE are
	 * both 0x01. A value is therefore only meaningful together with the group it came from.
	 */
	public static final int ACTION_SHOW = 0x01;
	public static final int ACTION_REQUEST = 0x02;
	public static final int ACTION_INITVIEW = 0x03;
	public static final int ACTION_LOGO = 0x04;
	public static final int ACTION_WAITTRACK = 0x05;

	public static final int LOAD_APIPICTURE = 0x01;
	public static final int LOAD_APILOGO = 0x02;
	public static final int LOAD_APIICON = 0x03;
	
	
	/** 最新服务端SDK版本号 **/
	public static final String DBTAPIVersionCode = "2.62";
	/** 版本结构中的版本名称名称 **/
	public static final String DBVersion = "DBVersion";

	/** API的广告跳转逻辑Key **/
	public static final String DBTIActionURLKey = "insActionURL";
	/** API的跟踪类型 SHOW Key **/
	public static final String DBTIShowTrackURLKey = "insShowTrackURL";
	/** API的跟踪类型 Click Key **/
	public static final String DBTIClickTrackURLKey = "insClickTrackURL";
	/** API的跟踪类型 ColseTrackURL Key **/
	public static final String DBTIColseTrackURLKey = "ColseTrackURL";

	/** 网络请求的结果的定义 **/
	public static final String ResultSuccess = "success";
	public static final String ResultFail = "failure";

    public static final int VersionNumber = 0x00000001;

    public static final String DBTICacheDir = "dbticachedir";

	/**动作类型**/
	public static class DBTActionType{
		/**外部浏览器**/
		public static final int WEBVIEWEXTERNAL = 0;
		/**站内显示WebView**/
		public static final int WEBVIEWINAPP = 1;
		/**下载**/
		public static final int DOWNLOAD = 2;
	}
	public static String FILE_INT_NAME="sharedWeltariaData";
	public static String FILE_STRING_NAME="sharedWeltariaInfo";
	/**
	 * Default false. Being a Boolean object, it would throw on unboxing if it were set to null.
	 */
	public static Boolean isOpenNetstatistics = false;
	
}
