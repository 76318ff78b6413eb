/*
 * Holds one response's status code, status text and operation type as plain strings behind
 * accessors; nothing is validated or defaulted, so unset values read as null.
 */
package com.symetor.hce.PBOCHCE.bean;

public class Response1004 {
	private String statusCode;
	// 状态反馈信息
	private String statusInfo;

	private String oprType;
	
	
	
	public String getOprType() {
		return oprType;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusInfo() {
		return statusInfo;
	}
	
	public void setOprType(String oprType) {
		this.oprType = oprType;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

}
