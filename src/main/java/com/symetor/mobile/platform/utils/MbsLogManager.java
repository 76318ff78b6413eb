/*
 * Writes debug messages to the Android log under one shared tag.
 */
package com.symetor.mobile.platform.utils;

import android.util.Log;

/**
 * 平台日志输出
 */
public class MbsLogManager {

    private static final String TAG = "MbsPlatform";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }
}
