/*
 * Fills a fresh AppInfo with the OS release, model, app version, ANDROID_ID and screen size, and
 * puts an empty string in place of any of these values that comes back null.
 */
package com.symetor.mobile.platform.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * 应用与设备信息，MBS 报文头使用
 */
public class AppInfo {

    public String mSysVersionName = "";
    public String mVersionName = "";
    public String mVersionCode = "";
    public String mDeviceId = "";
    public String mPageVersion = "";
    public String mResolution = "";
    public String mModel = "";
    /**
     * The only field that getAppInfo never assigns.
     */
    public String mPlatform = "Android";

    public static AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        info.mSysVersionName = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        info.mModel = Build.MODEL == null ? "" : Build.MODEL;
        try {
            // A failed package lookup is only logged and leaves both version fields empty.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.mVersionName = pi.versionName == null ? "" : pi.versionName;
            // versionCode is an int, so it is stored as its decimal text.
            info.mVersionCode = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            MbsLogManager.logD("AppInfo " + e);
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.mDeviceId = id == null ? "" : id;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels joined by '*', e.g. "1080*1920"; the values follow the
        // current display metrics, so rotating the screen can swap them.
        info.mResolution = dm.widthPixels + "*" + dm.heightPixels;
        return info;
    }
}
