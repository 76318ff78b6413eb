/*
 * Static helpers giving the label and icon to show for an app, read through the package manager.
 * One overload prefers an icon passed in as Base64 image data.
 */
package com.symetor.framework.bluenet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

/**
 * 授权对话框中显示的应用名和图标
 */
public class AppUtils {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static Drawable getAppIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationIcon(context.getApplicationInfo());
    }

    /**
     * @param labelIcon 调用方应用的图标（Base64 编码的图片）；为空或无法解码时用本应用的图标
     */
    public static Drawable getAppIcon(Context context, String labelIcon) {
        if (!TextUtils.isEmpty(labelIcon)) {
            try {
                // Bad Base64 throws IllegalArgumentException, which is caught below.
                byte[] data = Base64.decode(labelIcon, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // decodeByteArray returns null when the bytes are not an image, which also falls
                // back to this app's icon.
                if (bitmap != null) {
                    // Passing the Resources lets the drawable take the display's density.
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            } catch (IllegalArgumentException e) {
                // 不是 Base64，按没有图标处理
            }
        }
        // Reached for null, an empty string, invalid Base64 or undecodable image data.
        return getAppIcon(context);
    }
}
