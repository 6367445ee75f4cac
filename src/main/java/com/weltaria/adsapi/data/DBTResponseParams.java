/*
 * Names the fields of the API response: status and message fields, the ad list and count, and
 * per-ad keys for material, size, texts, click action, tracking, timing and display flags. The
 * keys must match the server text exactly, because map lookups are case-sensitive. DBTCommon uses
 * DBTActionURL ("atu") as the key into DBTAPIResult.getUrlAction().
 */
package com.weltaria.adsapi.data;

/***
 * 响应API参数
 *
 */


public class DBTResponseParams {
	
	public static final String ResultStatus = "status"; //状态
	public static final String ResultErrCode = "errcode"; //错误码
	public static final String ResultMes = "msg"; //信息
	public static final String ResultAdDatas = "adsinfo";//广告数组
	public static final String ResultAdCount = "count"; //广告数量
	public static final String DBTURL = "url"; //广告素材地址
	public static final String DBTType = "adtype"; //广告类型
	
	public static final String DBTActionType = "att"; //广告动作类型
	/**
	 * Read in both DBTCommon.clickAction and DBTCommon.getClickActionURL.
	 */
	public static final String DBTActionURL ="atu";//广告跳转动作URL地址
	/**
	 * Download event keys. A value like these can be passed as Option to DBTCommon.getDLTrackURL
	 * to pick one event's URL list.
	 */
	public static final String DBTActionDownloadTrack = "download_track";
	public static final String DBTActionDownloadTrackAccess = "download_access";
	public static final String DBTActionDownloadTrackBegin = "download_begin";
	public static final String DBTActionDownloadTrackInstall = "download_install";
	public static final String DBTActionDownloadTrackOpen = "download_open";
	
	public static final String DBTTrackURL = "tku"; //广告跟踪链接地址
	public static final String DBTTrackType = "tkt"; //广告跟踪链接类型
	public static final String DBTWidth = "w"; //广告宽
	public static final String DBTHeight = "h"; //广告高
	/**
	 * Per-event tracking keys. Passing one as Option to DBTCommon.getTrackURL returns that event's
	 * URL list, or null when it is absent or empty.
	 */
	public static final String DBTClickTrackURL = "Track_Click";
	public static final String DBTShowTrackURL = "Track_Show";
	public static final String DBTColseTrackURL = "Track_Colse";
	public static final String DeepLinkTrackURL = "Track_deeplink";
	public static final String DrawTrackURL = "Track_draw";
	public static final String DBTreserveTrackURL = "Track_reserve";
	public static final String DBTIconURL = "Iconurl";
	public static final String DBTDeepLink = "dl";
	public static final String LogoUrl = "LogoUrl";	
	public static final String DBTMeasure = "size"; //尺寸
	public static final String DBTTitle = "title";//标题
	public static final String DBTSubhead = "subhead";//子标题
	public static final String DBTText = "text";//文本
	public static final String DBTTrack = "tracking";//跟踪监控地址
	public static final String DBTTrackTime = "trackTime";//跟踪监控时间
	public static final String DBTBackground = "bgcolor";//背景色
	public static final String DBTCountDown = "countdown";
	public static final String isClickClose = "isCc";//是否点击关闭
	public static final String mustTrackAll = "musttrackall";//是否保证跟踪执行完毕后再去关闭
	public static final String isCloseStyle = "isCst";//是否在关闭样式
	public static final String isShowWebview = "isSW";//是否采用站内显示
	public static final String isDeBug = "dbug";//是否调试
	public static final String DBTH5Data = "h5data";
	public static final String PositionType = "type";//广告位类型
	public static final String AdapterID = "adid";//适配器ID
	public static final String AdsReleaseTiem = "adsReleaseTiem";// 广告到期时间
	public static final String AdsTimeRange = "adsTimeRange";// 广告显示时间段

	public static final String AdsCloseType = "adsCloseType";//广告关闭类型
	public static final String AdsClickReuqestNext = "clickReqNext";//广告点击后是否重新请求

	
	public static final String DBTRotate = "rotate";
	public static final String DBTChangeTime = "DBTChange";
	
	/**
	 * Close button size keys, short like the w and h ad size keys above.
	 */
	public static final String CloseBtnWidth = "cbw";
	public static final String CloseBtnHeight = "cbh";

	
}
