/*
 * Immutable holder for one parsed API response, built by DBTResponseUtil. It holds the status,
 * error message and position type taken from the JSON, plus the single ad picked for display.
 */
package com.weltaria.adsapi.data;

/**
 * 一次API响应
 */
public class DBTAPIBean {

	private final String status;
	private final String errMsg;
	private final String positionType;
	/**
	 * Null when the status is not the success value or when the response carries no ads.
	 */
	private final DBTAPIResult data;

	public DBTAPIBean(String status, String errMsg, String positionType, DBTAPIResult data) {
		this.status = status;
		this.errMsg = errMsg;
		this.positionType = positionType;
		this.data = data;
	}

	public String getStatus() {
		return status;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getPositionType() {
		return positionType;
	}

	/** 要展示的广告 */
	public DBTAPIResult getData() {
		return data;
	}
}
