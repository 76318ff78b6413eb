/*
 * Logs at info level under one fixed tag. String.valueOf turns a null message into the text
 * "null".
 */
package com.symetor.hce.PBOCHCE.util;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLog {
	private static final String TAG = "YunpayHB";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
