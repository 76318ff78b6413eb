/*
 * Two package-visible strings with no accessors, kept serialisable.
 */
package com.symetor.bean;

import java.io.Serializable;

/**
 * HuaMiLoginBean 中登录应答的 data 部分
 */
public class Data implements Serializable {
	private static final long serialVersionUID = 1L;

	String appToken;
	String userId;
}
