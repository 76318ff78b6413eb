/*
 * Holds the application Context for the utility classes. init must run before any getContext call,
 * which otherwise throws NullPointerException.
 */
package cn.elnora.hbzw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

public class UtilsManager {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private UtilsManager() {
    }

    public static Context getContext() {
        if (context == null) throw new NullPointerException("utils should be initialized in application");
        return context;
    }

    public static void init(@NonNull Context context) {
        // Keeps only the application context, so an Activity passed in is not retained.
        UtilsManager.context = context.getApplicationContext();
    }
}
