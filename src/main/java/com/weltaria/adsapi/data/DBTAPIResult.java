/*
 * Holds one parsed ad as a mutable bean: its size, material, logo and icon URLs, title texts,
 * click action map, two tracking maps, event timing values and splash and close behaviour flags.
 * DBTCommon reads it. clickAction uses adDeepLink, urlAction, actionType and title, while
 * getTrackURL and getDLTrackURL read tracking and DLtracking. A fresh instance is usable without
 * calling any setter. Its string fields start empty rather than null, except adDeepLink, and its
 * maps start null, which the readers treat as nothing to do.
 */
package com.weltaria.adsapi.data;

import java.util.Map;

/**
 * API数据结构
 * 
 */
public class DBTAPIResult  {

	/**
	 * Close button size, 0 until set; no other default is given.
	 */
	private int closeBtnWdith;
	private int closeBtnHeight;
	private String url = "";
	private String logoUrl = "";
	private String adType = "1";
	/**
	 * Null by default. DBTCommon.clickAction tries a deep link only when this is non-null and
	 * non-empty; otherwise it goes straight to urlAction.
	 */
	private String adDeepLink = null;
	/**
	 * Click action map. DBTCommon looks up the key DBTResponseParams.DBTActionURL ("atu") here and
	 * turns the value into the click URL with TypeUtil.ObjectToString; a null map means no click
	 * URL.
	 */
	private Map<String, Object> urlAction;
	/**
	 * Maps an event name to a URL list. DBTCommon.getTrackURL casts each looked-up value to
	 * ArrayList<String>, so values must be lists of URL strings.
	 */
	private Map<String, Object> tracking;

	/**
	 * Same shape as tracking, but for download events; it is read by DBTCommon.getDLTrackURL.
	 */
	private Map<String, Object> DLtracking;
	private int width;
	private int height;
	private String Title = "";
	private String Subhead = "";
	private String Text = "";
	/**
	 * trackTime starts at 1, while the event timing fields below all start at 1000 and countDown
	 * starts at 1000 * 5 = 5000.
	 */
	private int trackTime = 1;
	private int showTime = 1000; // 展现时间 ,SHOW
	private int clicktime = 1000;// 点击时间,CLICK
	private int closeTime = 1000;// 关闭时间,CLOSE
	private int drawTime = 1000;// 渲染时间,DRAW
	private int deeplinkTime = 1000;// deeplink时间,DEEPLINK

	private int beginTime = 1000;// 下载开始时间 ,begin
	private int accesstime = 1000;// 下载接受时间,access
	private int installTime = 1000;// 安装完成时间,install
	private int openTime = 1000;// 打开时间 ,open

	/**
	 * Compared by clickAction, and only when no deep link was started and the URL does not end in
	 * .mp4. "1" opens the URL in ShowWebView, "2" starts a download, and any other value,
	 * including this empty default, opens it with an ACTION_VIEW intent.
	 */
	private String actionType = "";// 动作类型1:站内 2下载,显示
	private String bgcolor = "#FFFFFF";// 背景颜色
	private int countDown = 1000 * 5; // 默认倒计时时间
	private String iconUrl = "";// 创意文本广告图标地址
	private String htmlUrl = "";// 开机屏 html地址
	/**
	 * The flags below are Boolean objects, so a setter can store null; unboxing such a getter
	 * result into a boolean would throw NullPointerException.
	 */
	private Boolean hiddenCountDown = false; // 开机屏是否隐藏点击跳过标识
	private Boolean isClickClose = false;// 开机屏是否点击图片关闭标识
	private Boolean isShowWebView = true; // 是否显示在WebView
	private Boolean isShowCloseButton = false; // 显示关闭按钮这个属性在关闭类型为2时其作用
	private Boolean isDeBug = false;
	private int closeType = 0; // 展现完API后的逻辑关闭, 对于开屏为点击跳过
	/**
	 * A plain boolean with default true, so its getter is named isClickRquestNext rather than
	 * get....
	 */
	private boolean clickRquestNext = true; // 控制点击后是否重新请求
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	public int getCloseBtnWdith() {
		return closeBtnWdith;
	}

	public void setCloseBtnWdith(int closeBtnWdith) {
		this.closeBtnWdith = closeBtnWdith;
	}

	public int getCloseBtnHeight() {
		return closeBtnHeight;
	}

	public void setCloseBtnHeight(int closeBtnHeight) {
		this.closeBtnHeight = closeBtnHeight;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public String getAdDeepLink() {
		return adDeepLink;
	}
	public void setAdDeepLink(String adDeepLink) {
		this.adDeepLink = adDeepLink;
	}
	public Map<String, Object> getUrlAction() {
		return urlAction;
	}
	public void setUrlAction(Map<String, Object> urlAction) {
		this.urlAction = urlAction;
	}
	public Map<String, Object> getTracking() {
		return tracking;
	}
	public void setTracking(Map<String, Object> tracking) {
		this.tracking = tracking;
	}
	public Map<String, Object> getDLtracking() {
		return DLtracking;
	}
	/**
	 * The parameter name differs in case from the field, so a bare assignment needs no this; the
	 * Title, Subhead and Text setters rely on the same.
	 */
	public void setDLtracking(Map<String, Object> dLtracking) {
		DLtracking = dLtracking;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSubhead() {
		return Subhead;
	}

	public void setSubhead(String subhead) {
		Subhead = subhead;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getTrackTime() {
		return trackTime;
	}

	public void setTrackTime(int trackTime) {
		this.trackTime = trackTime;
	}

	public int getShowTime() {
		return showTime;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public int getClicktime() {
		return clicktime;
	}

	public void setClicktime(int clicktime) {
		this.clicktime = clicktime;
	}

	public int getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public int getAccesstime() {
		return accesstime;
	}

	public void setAccesstime(int accesstime) {
		this.accesstime = accesstime;
	}

	public int getInstallTime() {
		return installTime;
	}
	public void setInstallTime(int installTime) {
		this.installTime = installTime;
	}
	public int getOpenTime() {
		return openTime;
	}
	public void setOpenTime(int openTime) {
		this.openTime = openTime;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public int getCountDown() {
		return countDown;
	}
	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getHtmlUrl() {
		return htmlUrl;
	}
	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
	public Boolean getHiddenCountDown() {
		return hiddenCountDown;
	}
	public void setHiddenCountDown(Boolean hiddenCountDown) {
		this.hiddenCountDown = hiddenCountDown;
	}
	public Boolean getIsClickClose() {
		return isClickClose;
	}
	public void setIsClickClose(Boolean isClickClose) {
		this.isClickClose = isClickClose;
	}
	public Boolean getIsShowWebView() {
		return isShowWebView;
	}
	public void setIsShowWebView(Boolean isShowWebView) {
		this.isShowWebView = isShowWebView;
	}
	public Boolean getIsShowCloseButton() {
		return isShowCloseButton;
	}
	public void setIsShowCloseButton(Boolean isShowCloseButton) {
		this.isShowCloseButton = isShowCloseButton;
	}
	public Boolean getIsDeBug() {
		return isDeBug;
	}
	public void setIsDeBug(Boolean isDeBug) {
		this.isDeBug = isDeBug;
	}
	public int getCloseType() {
		return closeType;
	}
	public void setCloseType(int closeType) {
		this.closeType = closeType;
	}
	public boolean isClickRquestNext() {
		return clickRquestNext;
	}
	public void setClickRquestNext(boolean clickRquestNext) {
		this.clickRquestNext = clickRquestNext;
	}
	public int getDrawTime() {
		return drawTime;
	}
	public void setDrawTime(int drawTime) {
		this.drawTime = drawTime;
	}
	public int getDeeplinkTime() {
		return deeplinkTime;
	}
	public void setDeeplinkTime(int deeplinkTime) {
		this.deeplinkTime = deeplinkTime;
	}
	

}
