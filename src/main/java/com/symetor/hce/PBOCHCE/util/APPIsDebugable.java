/*
 * Reports whether the app's FLAG_DEBUGGABLE bit is set, returning false if reading the application
 * info throws.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 判断当前应用是否为可调试版本
 */
public class APPIsDebugable {

	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}
}
