/*
 * Thin static wrappers over android.util.Log at four levels, all under one fixed tag so the output
 * can be filtered by it.
 */
package com.symetor.common.log;

import android.util.Log;

/**
 * 日志输出
 */
public class MbsLogManager {

    private static final String TAG = "MbsLog";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logV(String msg) {
        Log.v(TAG, msg);
    }
}
