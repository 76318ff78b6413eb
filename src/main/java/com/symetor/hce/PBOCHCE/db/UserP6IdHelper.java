/*
 * Holds one process-wide P6 ID string behind a lazily created singleton; the value stays until the
 * next setUserP6Id call replaces it, and getInstance is synchronized so concurrent first calls
 * share one instance.
 */
package com.symetor.hce.PBOCHCE.db;

/**
 * 保存下一张开卡所属用户的 P6 编号，开卡写库时取用并清空
 */
public class UserP6IdHelper {
	private static UserP6IdHelper mInstance;
	private String userP6Id;

	private UserP6IdHelper() {
	}

	public static synchronized UserP6IdHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UserP6IdHelper();
		}
		return mInstance;
	}

	public String getUserP6Id() {
		return userP6Id;
	}

	public void setUserP6Id(String userP6Id) {
		this.userP6Id = userP6Id;
	}
}
