/*
 * Holds one app download's details as a mutable bean: public fields with matching getters and
 * setters, plus a toString that prints every field for logging. Because the fields are public,
 * callers can read and write them without the accessors. delTimes starts at 0 and every other
 * field at its Java default, null or 0.
 */
package com.altavel.adsdk.utils;

public final class DownloadRecord {
	/**
	 * Printed as "id" by toString.
	 */
	public long recordId;
	/** 应用名称 */
	public String appname;
    /** 应用图标 */
	public String appicon;
	public String apkMd5;
	/** 应用下载地址 */
	public String url;
	/** 应用包名 */
	public String pkgName;
	/** 应用下载后保存的路径 */
	public String filePath;
	public String cname;
	public String iaction;
	/** 删除次数 */
	public int delTimes = 0;
	/** 下载成功 */
	public String downsucc;
	/** 应用安装成功 */
	public String installsucc;
	/** 应用激活成功 */
	public String appactive;
	public int sin;
	public int rpt;
	/** 当前日期*/
	public int dayOfYear;
	/**
	 * The accessors are final, so they cannot be overridden and always act on the fields directly.
	 */
	public final long getRecordId() {
		return recordId;
	}

	public final void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	public final String getAppName() {
		return appname;
	}

	public final void setAppName(String appname) {
		this.appname = appname;
	}
	public final String getAppIcon() {
		return appicon;
	}

	public final void setAppIcon(String appicon) {
		this.appicon = appicon;
	}

	public final String getApkMd5() {
		return apkMd5;
	}

	/**
	 * Private, so code outside this class reads delTimes through the public field.
	 */
	private int getDelTimes() {
		return delTimes;
	}

	public final void setDelTimes(int delTimes) {
		this.delTimes = delTimes;
	}

	/**
	 * Parameter is spelled apkmd5, but it sets the apkMd5 field.
	 */
	public final void setApkMd5(String apkmd5) {
		this.apkMd5 = apkmd5;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getPkgName() {
		return pkgName;
	}

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final String getCname() {
		return cname;
	}

	public final void setCname(String cname) {
		this.cname = cname;
	}

	public final String getIaction() {
		return iaction;
	}

	public final void setIaction(String iaction) {
		this.iaction = iaction;
	}

	public final String getDownsucc() {
		return downsucc;
	}

	public final void setDownsucc(String downsucc) {
		this.downsucc = downsucc;
	}

	public final String getInstallsucc() {
		return installsucc;
	}

	public final void setInstallsucc(String installsucc) {
		this.installsucc = installsucc;
	}

	public final String getAppactive() {
		return appactive;
	}

	public final void setAppactive(String appactive) {
		this.appactive = appactive;
	}

	public final int getSin() {
		return sin;
	}

	public final void setSin(int sin) {
		this.sin = sin;
	}

	public final int getRpt() {
		return rpt;
	}

	public final void setRpt(int rpt) {
		this.rpt = rpt;
	}
	
	public final int getDayOfYear() {
		return dayOfYear;
	}

	public final void setDayOfYear(int dayOfYear) {
		this.dayOfYear = dayOfYear;
	}

	/**
	 * Null string fields print as "null". The labels "apkmd5" and "dayofyear" are lowercase, so
	 * anything parsing this output must match those spellings.
	 */
	@Override
	public final String toString() {
		StringBuilder result = new StringBuilder();
		// The whole text is joined with + before a single append, so the StringBuilder receives
		// one finished string.
		result.append("Record{" + "id=" + recordId + ", url='" + url
				+ '\'' + ", pkgName='" + pkgName + '\'' + ", filePath='"
				+ filePath + '\'' + ", cname='" + cname + '\'' + ", iaction='"
				+ iaction + '\'' + ", delTimes=" + delTimes + ", downsucc='"
				+ downsucc + '\'' + ", installsucc='" + installsucc + '\'' + ", appactive='"
				+ appactive + '\'' + ", appname='"
				+ appname + '\'' + ", appicon='"+appicon+'\''+", sin=" + sin
				+ ", rpt=" + rpt + ", apkmd5='" + apkMd5 + '\'' 
				+ ", dayofyear=" + dayOfYear +'}');
		return result.toString();
	}
}
