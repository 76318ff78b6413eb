/*
 * Static helpers shared across screens: a modal loading dialog, a click throttle, phone number
 * checking and masking, reading an asset as text, the app's version name, and launching the system
 * installer for an apk. The only state is the throttle's last accepted click time, which is
 * static, so every caller shares one window. Failures in the asset and version helpers are logged
 * and turned into empty or partial strings instead of exceptions.
 */
package cn.elnora.hbzw.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import cn.elnora.hbzw.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 通用工具：加载框、防重复点击、手机号校验、assets读取、安装apk等
 */
public class CommonUtils {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first call always passes; it is shared by all callers, so an accepted
     * click anywhere blocks every other caller for the interval.
     */
    private static long lastClickTime;

    private CommonUtils() {
    }

    /**
     * 创建并显示加载框，msg 显示在 tv_loading_tips 上
     */
    public static Dialog CreateLoadingDialog(Context context, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(R.layout.loading_layout);
        TextView tipsView = loadingDialog.findViewById(R.id.tv_loading_tips);
        if (tipsView != null && !TextUtils.isEmpty(msg)) {
            tipsView.setText(msg);
        }
        // The user cannot dismiss it by tapping outside or pressing back, so the caller must keep
        // the returned dialog and dismiss it itself.
        loadingDialog.setCancelable(false);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Already showing when returned; the caller has nothing more to do to display it.
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 距上次通过的点击已超过间隔时返回true，并记下这次点击
     */
    public static boolean isNotFastClick() {
        long currentTime = System.currentTimeMillis();
        // The time is recorded only when a click is accepted: if the last accepted click was at
        // 5000 ms, a tap at 5800 gives 800 and is rejected without moving the window, so rapid
        // taps cannot keep extending it.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 手机号校验：1开头的11位数字；showTips 为true时不合法会提示
     */
    public static boolean isPhone(String phone, boolean showTips) {
        // matches tests the whole string: "13812345678" passes, while "+8613812345678" and
        // "1381234567" fail; null fails without throwing.
        boolean isPhone = phone != null && phone.matches("^1\\d{10}$");
        if (!isPhone && showTips) {
            ToastUtils.ToastShort("请输入正确的手机号码");
        }
        return isPhone;
    }

    /**
     * 手机号中间四位替换为*，如 13812345678 -> 138****5678；不足11位原样返回
     */
    public static String replaceAction(String phone) {
        // Null, or any length other than 11, is returned unchanged and unmasked.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on, so the four characters
        // at indexes 3 to 6 become stars.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 读取 assets 下的文本文件，读取失败返回空字符串
     */
    public static String getJsonFromAssets(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        // try-with-resources closes the reader even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them; this
                // suits JSON but changes text whose line breaks matter.
                builder.append(line);
            }
        } catch (IOException e) {
            // If reading fails midway, the text read up to that point is returned, so callers can
            // receive partial content as well as an empty string.
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 打开系统安装界面安装apk；7.0起通过 FileProvider（authority 为 包名.fileprovider）共享文件
     */
    public static void installApk(Context context, String path) {
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider only shares files under the paths its provider declaration configures,
            // and the authority must match that declaration.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content Uri, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
