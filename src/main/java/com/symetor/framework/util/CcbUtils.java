/*
 * Tells whether the device's active network is connected and of a given type, using
 * ConnectivityManager; both public checks share one private path.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class CcbUtils {

    /**
     * 当前网络是移动网络且已连接；context 为 null 时为 false
     */
    public static boolean isMobile(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 当前网络是 Wi-Fi 且已连接；context 为 null 时为 false
     */
    public static boolean isWIFI(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(Context context, int type) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network counts: with Wi-Fi active, isMobile is false even if mobile data
        // is also up. A null manager or no active network also gives false.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
