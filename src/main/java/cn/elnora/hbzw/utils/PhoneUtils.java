/*
 * Static helpers that read network and device state, mostly through the context from UtilsManager,
 * and open the dialer or check whether notifications are allowed.
 */
package cn.elnora.hbzw.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备相关：网络类型、设备信息、设备标识、拨号、通知权限
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 当前网络："WIFI"、"MOBILE"，无网络时为"NO"
     */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) UtilsManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NO";
        }
        // Any connected network that is not Wi-Fi, ethernet for example, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * 设备信息json：品牌、型号、系统版本、设备标识
     */
    public static String getDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);
            // Empty when ANDROID_ID cannot be read, so the key is always present.
            jsonObject.put("deviceId", getUniqueId(UtilsManager.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为空字符串
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 打开拨号界面并填好号码（不直接呼出，无需拨号权限）
     */
    public static void gotoCallPhone(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reflects whether the user has turned off this app's notifications.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
