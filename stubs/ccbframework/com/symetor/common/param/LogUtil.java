/*
 * Stand-in for the bank's app framework (logging): the framework is not in this build. Hands on to
 * android.util.Log.
 */
package com.symetor.common.param;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
