/*
 * Holds a status code and status text as strings, set and read back through plain accessors.
 */
package com.symetor.hce.PBOCHCE.bean;

public class CommandResponse {
	private String statusCode;
	private String statusInfo;
	public String getStatusCode() {
		return statusCode;
	}
	public String getStatusInfo() {
		return statusInfo;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public void setStatusInfo(String string) {
		this.statusInfo = string;
	}


}
