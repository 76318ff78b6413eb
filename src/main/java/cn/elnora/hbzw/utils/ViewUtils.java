/*
 * Static helpers for views and dialogs. Both dialogs take an activity, which they need to show.
 */
package cn.elnora.hbzw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.widget.XCustomDialog;

/**
 * 视图工具：状态栏高度、背景透明度、GPS提示框、结果提示框
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 系统状态栏高度（px），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the dimension is not found, which gives 0 here.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置视图背景的透明度（0-255），没有背景时不处理
     */
    public static void setViewBackgroundAlpha(View view, int alpha) {
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate gives this view its own drawable state, so the alpha does not carry over to
            // other views loaded from the same resource.
            background.mutate().setAlpha(alpha);
        }
    }

    /**
     * 提示打开GPS，确定后进入系统定位设置
     */
    public static void showGPSDialog(final Activity activity) {
        new XCustomDialog(activity, "提示", "定位服务未开启，请打开GPS定位服务", new String[]{"取消", "去设置"},
                XCustomDialog.CONFIRM, new XCustomDialog.OnButtonClickListener() {
            @Override
            public void onClickBtn(int index) {
                // Index 1 is the second button, "去设置"; "取消" only closes the dialog.
                if (index == 1) {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }

            @Override
            public void onClickBtnWithInput(int index, String input) {
            }
        }).show();
    }

    /**
     * 显示结果提示框，delay 毫秒后自动关闭并回调；code 为0表示成功（绿色），其它为失败（红色）
     */
    public static void showFinishDialog(Activity activity, long delay, int code, String msg,
                                        final OnFinishDialogDismiss onDismiss) {
        final Dialog dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_finish);
        TextView msgView = dialog.findViewById(R.id.tv_finish_msg);
        msgView.setText(msg);
        // Only code 0 is green; any other value, such as -1, is red.
        msgView.setTextColor(code == 0 ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismiss != null) {
                    onDismiss.onDismiss();
                }
            }
        });
        dialog.show();
        // The Handler is bound to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog already closed, for example by the back key, is left alone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, delay);
    }

    public interface OnFinishDialogDismiss {
        void onDismiss();
    }
}
