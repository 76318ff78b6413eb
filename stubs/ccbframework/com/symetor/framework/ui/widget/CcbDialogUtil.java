/*
 * Stand-in for the bank's app framework (dialog layer: reference-code dialogs): the framework is not in
 * this build. Hands on to CcbDialog.
 */
package com.symetor.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;

import com.symetor.framework.transaction.TransactionException;

public class CcbDialogUtil {

    public static Dialog showConsultCodeDialog(Context context, String title, String message, String code) {
        return CcbDialog.showDialog(context, title, message, code, null, null, "确定", null);
    }

    public static Dialog showConsultCodeDialog(Context context, String title, String message, String code,
                                               TransactionException exception) {
        return CcbDialog.showDialog(context, title, message, code, null, null, "确定", null);
    }

    public static Dialog showConsultCodeDialog(Context context, String title, String message, String code,
                                               String cancelText, CcbDialog.OnClickListenerDelegate cancel,
                                               String confirmText, CcbDialog.OnClickListenerDelegate confirm) {
        return CcbDialog.showDialog(context, title, message, code, cancelText, cancel, confirmText, confirm);
    }
}
