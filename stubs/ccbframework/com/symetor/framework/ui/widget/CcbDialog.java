/*
 * Stand-in for the bank's app framework (dialog layer): the framework is not in this build. Every dialog is
 * a plain AlertDialog with the title, the text (and the reference code) and up to two buttons whose
 * delegates get the dialog.
 */
package com.symetor.framework.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.symetor.framework.transaction.TransactionException;

public class CcbDialog {

    public interface OnClickListenerDelegate {
        void clickDelegate(Dialog dialog);
    }

    public static Dialog showDialog(Context context, String title, String message, String cancelText,
                                    OnClickListenerDelegate cancel, String confirmText, OnClickListenerDelegate confirm) {
        return show(context, null, title, message, cancelText, cancel, confirmText, confirm);
    }

    public static Dialog showDialog(Context context, String title, String message, String code, String cancelText,
                                    OnClickListenerDelegate cancel, String confirmText, OnClickListenerDelegate confirm) {
        return show(context, null, title, withCode(message, code), cancelText, cancel, confirmText, confirm);
    }

    public static Dialog showConnectionTimeoutDialog(Context context, String title, String message, String code,
                                                     TransactionException exception, boolean cancelable,
                                                     String leftText, OnClickListenerDelegate left,
                                                     String rightText, OnClickListenerDelegate right) {
        return show(context, null, title, withCode(message, code), leftText, left, rightText, right);
    }

    public static Dialog showDialogWithBlueNetAuhorize(Context context, String header, String title, String message,
                                                       String cancelText, OnClickListenerDelegate cancel,
                                                       String confirmText, OnClickListenerDelegate confirm,
                                                       Drawable icon, String content, boolean cancelable) {
        return show(context, icon, title, TextUtils.isEmpty(message) ? content : message + "\n" + content,
                cancelText, cancel, confirmText, confirm);
    }

    private static String withCode(String message, String code) {
        return TextUtils.isEmpty(code) ? message : message + "\n参考码:" + code;
    }

    private static Dialog show(Context context, Drawable icon, String title, String message, String negativeText,
                               final OnClickListenerDelegate negative, String positiveText,
                               final OnClickListenerDelegate positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener(negative));
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, listener(positive));
        }
        return builder.show();
    }

    private static DialogInterface.OnClickListener listener(final OnClickListenerDelegate delegate) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (delegate != null) {
                    delegate.clickDelegate((Dialog) dialog);
                } else {
                    dialog.dismiss();
                }
            }
        };
    }
}
