/*
 * A single shared instance sits between requestPermission and onRequestPermissionsResult, with one
 * pending listener as the only state carried between them. Permissions already held are answered
 * at once without asking. Otherwise the missing ones are requested from an activity, and the host
 * must forward the system's result here for the listener to be called.
 */
package cn.elnora.hbzw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.elnora.hbzw.app.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调 onGranted，否则向用户申请，
 * 结果由 BaseActivity.onRequestPermissionsResult 交回这里
 */
public class PermissionUtils {

    /**
     * The code the forwarded result must carry; other codes are ignored.
     */
    private static final int REQUEST_CODE = 0x500;
    private static final PermissionUtils instance = new PermissionUtils();

    /**
     * The listener of the request waiting for the user's answer; a newer request replaces it.
     */
    private OnRequestPermissionListener pendingListener;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public void requestPermission(Context context, OnRequestPermissionListener listener, String... permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet held are asked for; those already granted are left out of
            // the request.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        // Also covers an empty permissions list: nothing is missing, so onGranted runs at once.
        if (deniedList.isEmpty()) {
            listener.onGranted();
            return;
        }
        // A dialog's context is not always its activity: the screen on top asks instead.
        Activity activity = context instanceof Activity ? (Activity) context : AppManager.getInstance().currentActivity();
        // With no activity to ask from, the request ends as denied without showing anything.
        if (activity == null) {
            listener.onDenied();
            return;
        }
        // A second request before the first is answered replaces this listener, so the first
        // listener is never called.
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 权限申请结果：全部授予才回调 onGranted，否则（含取消）回调 onDenied
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        // Cleared before the callback, so a repeated result is ignored and the callback may start
        // a new request.
        OnRequestPermissionListener listener = pendingListener;
        pendingListener = null;
        // An empty result array, as when the request is interrupted, counts as denied; otherwise
        // every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }

    public interface OnRequestPermissionListener {
        void onGranted();

        void onDenied();
    }
}
