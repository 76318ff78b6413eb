/*
 * Static wrappers that pass tag and message straight to android.util.Log at debug, error and info
 * levels.
 */
package com.symetor.framework.util;

import android.util.Log;

/**
 * 日志输出
 */
public class CcbLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
