/*
 * Serializable result of a login response: code, message, correlation id, and a nested data object
 * holding the user id and app token, plus a locally kept user name.
 */
package com.symetor.bean;

import java.io.Serializable;

public class HuaMiLoginBean implements Serializable {

	private String userName;
	/**
	 * Created eagerly, so the token and user id accessors and setters work before any response
	 * data is assigned.
	 */
	Data data = new Data();
	String code;
	String message;
	String correlation_id;
	public static final int LOGINFAILED = 0x100;

	public String getAppToken() {
		return data.appToken;
	}

	public String getCode() {
		return code;
	}

	public String getCorrelation_id() {
		return correlation_id;
	}

	public String getMessage() {
		return message;
	}

	public String getUserId() {
		return data.userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Succeeds if code is "1" or message is "success", ignoring case in both; either test alone is
	 * enough. code must be non-null, and message must be non-null whenever code is not "1".
	 */
	public boolean isLoginSuccess() {
		return code.equalsIgnoreCase("1") || message.equalsIgnoreCase("success");
	}

	public void setAppToken(String appToken) {
		this.data.appToken = appToken;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCorrelation_id(String correlation_id) {
		this.correlation_id = correlation_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUserId(String userId) {
		this.data.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
