/*
 * Returns whatever YunpayHBImpl.getInstance() yields, so callers depend only on YunpayHBInterface.
 */
package com.symetor.hce;

import com.symetor.hce.impl.YunpayHBImpl;

/**
 * 云支付接口的入口
 */
public class YunpayHBFactory {

	public static YunpayHBInterface getInstance() {
		return YunpayHBImpl.getInstance();
	}
}
