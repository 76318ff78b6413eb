/*
 * Resolves user-facing error and tip texts and shows them as toasts or dialogs. Each lookup asks
 * the CcbTipManager singleton for a stored text keyed by activity name and code, fills $@key$@
 * placeholders from a params map, and falls back first to the caller's defaultText and then to
 * DEFAULT_TEXT. The dialog entry points all end in CcbDialog.showDialog, except that
 * connection-timeout and shutdown errors are routed to a dedicated connection dialog. Most entry
 * points catch exceptions and only print them, so a failed lookup shows nothing; getTipsMsg and
 * the paths that call it do not catch.
 */
package com.symetor.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbDialogUtil;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 获取数据库中的文案
 */
public class CcbDbTextUtils {
    private static final String TAG = "CcbDbTextUtils";
    /**
     * Last-resort text, used when neither the store nor the caller supplies a message, and as the
     * whole result when getErrorText catches an exception.
     */
    private static final String DEFAULT_TEXT = "交易超时未能处理您的请求，请稍后再试。如有疑问，请致电400-000-0000咨询。";
    
    
    public static String getErrorText(String activityName, String errCode, String defaultText) {
        // Passes no params, so any placeholders in the stored or default text stay as written.
        return getErrorText(activityName, errCode, defaultText, null);
    }

    public static String getTipsMsg(String activityName, String tipId, String defaultText) {
        return getTipsMsg(activityName, tipId, defaultText, null);
    }

    /**
     * 替换文案中 $@key$@ 形式的参数
     */
    private static String replaceParams(Map<String, String> params, String srcText) {
        // Null or empty input gives "" rather than null, so callers can test the result with
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(srcText)) {
            return "";
        }
        String key = "";
        String content = srcText;
        if (params != null && params.size() > 0) {
            for (Iterator<Entry<String, String>> iter = params.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                key = entry.getKey();
                String value = entry.getValue();
                // Every occurrence of each key is replaced, and key and value are taken literally.
                // A null value throws. Example: {amt→"5"} turns "Pay $@amt$@ now" into "Pay 5
                // now".
                content = content.replace("$@" + key + "$@", value);
            }
        }
        return content;
    }
    /**
     * 以取消和确认方式显示错误参考码对话框
     */
    public static void showConfirmAndCancelErrCodeDialog(Context context, boolean hasCodeMsg,
            String activityName, String errCode, String defaultText, Map<String, String> params, CcbDialog.OnClickListenerDelegate handler) {
        // The left button only dismisses the dialog; the caller's handler is bound to the
        // right-hand confirm button.
        showErrCodeDialog(context, null, activityName, errCode, defaultText, params, hasCodeMsg, "取消",
                new CcbDialog.OnClickListenerDelegate() {

                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, "确认", handler);
    }

    public static void showConfirmAndCancelTipDialog(Context context, String message, String activityName, String code,
            String tipText, HashMap<String, String> params, CcbDialog.OnClickListenerDelegate handler) {
        // Same two-button layout as the error-code variant, but the body text comes from the tip
        // store through getTipsMsg.
        showTipDialog(context, message, activityName, code, tipText, params, "取消",
                new CcbDialog.OnClickListenerDelegate() {

                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, "确定", handler);
    }



    public static void showErrCodeDialog(Context context, boolean hasCodeMsg, String activityName, String errCode,
            String defaultText, Map<String, String> params, CcbDialog.OnClickListenerDelegate handler) {
        // Single-button form: passing null cancel text and cancel handler leaves only the confirm
        // button, which calls the handler.
        showErrCodeDialog(context, null, activityName, errCode, defaultText, params, hasCodeMsg, null, null, "确定", handler);
    }

    /**
     * 显示错误码
     * 
     * @param params  key：name value：值
     */
    public static void showErrCodeToast(Context context, boolean hasCodeMsg, int duration, String activityName, String errCode,
            String defaultText, Map<String, String> params) {
        try {
            CcbTipManager tipManager = CcbTipManager.getInstance();
            // A stored message always wins over defaultText; the caller's text is used only when
            // the store returns empty.
            String msg = tipManager.getFormatErrorMsg(activityName, errCode);
            String content = "";
            if (TextUtils.isEmpty(msg)) {
                if (!TextUtils.isEmpty(defaultText)) {
                    content = replaceParams(params, defaultText);
                }else
                    content = DEFAULT_TEXT;
                errCode = formatErrCode(errCode);
            } else {
                content = replaceParams(params, msg);
            }

            // With hasCodeMsg the toast reads as the reference-code label, the code and then the
            // message, separated by a space; otherwise it shows only the message.
            Toast.makeText(context, hasCodeMsg ? String.format("参考码:%s %s", errCode, content) : content, duration).show();
        } catch (Exception e) {
            // Any failure, including one in the tip store, is printed and no toast appears.
            e.printStackTrace();
        }
    }

    private static String formatErrCode(String errCode) {
        return errCode;
    }


    public static void showTipDialog(Context context, String message, String activityName, String code, String defaultText,
            Map<String, String> params, String cancelButtonText, CcbDialog.OnClickListenerDelegate cancelListener, String confirmButtonText,
            CcbDialog.OnClickListenerDelegate conformListener) {
        // The body text is resolved before the dialog is built, so an exception from the tip store
        // reaches the caller and no dialog is shown.
        CcbDialogUtil.showConsultCodeDialog(context, message, getTipsMsg(activityName, code, defaultText, params), null,
                cancelButtonText, cancelListener, confirmButtonText, conformListener);
    }

    public static void showTipsToast(Context context, String activityName, String code, String defaultText, Map<String, String> params,
            int duration) {
        Toast.makeText(context, getTipsMsg(activityName, code, defaultText, params), duration).show();
    }

    /**
     * 获取数据库中的文案
     *
     * @param params       key：name  value：值
     */
    public static String getErrorText(String activityName, String errCode, String defaultText, Map<String, String> params) {
        // Placeholders are filled before the empty check, so a stored text made only of replaced
        // placeholders still counts as found. Example: stored "" and defaultText "Fee $@fee$@"
        // with {fee→"3"} gives "Fee 3"; stored "" and defaultText null gives DEFAULT_TEXT.
        String formatErrorMsg = "";
        try {
            CcbTipManager tipManager = CcbTipManager.getInstance();
            formatErrorMsg = tipManager.getFormatErrorMsg(activityName, errCode);
            formatErrorMsg = replaceParams(params, formatErrorMsg);
            if (TextUtils.isEmpty(formatErrorMsg)) {
                if (!TextUtils.isEmpty(defaultText)) {
                    formatErrorMsg = replaceParams(params, defaultText);
                }else
                    formatErrorMsg = DEFAULT_TEXT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the normal path, a caught exception skips defaultText and returns
            // DEFAULT_TEXT directly.
            return DEFAULT_TEXT;
        }
        return formatErrorMsg;
    }

    /**
     * Same fallback order as getErrorText (stored text, then defaultText, then DEFAULT_TEXT), but
     * with no try/catch, so tip-store exceptions propagate to the caller.
     */
    public static String getTipsMsg(String activityName, String tipId, String defaultText, Map<String, String> params) {
        CcbTipManager tipManager = CcbTipManager.getInstance();
        String formatTipMsg = tipManager.getFormatTipMsg(activityName, tipId);
        formatTipMsg = replaceParams(params, formatTipMsg);
        if (TextUtils.isEmpty(formatTipMsg) && TextUtils.isEmpty(defaultText)) {
            formatTipMsg = DEFAULT_TEXT;
        } else if (TextUtils.isEmpty(formatTipMsg)) {
            formatTipMsg = replaceParams(params, defaultText);
        }
        return formatTipMsg;
    }

    /**
     * 显示错误参考码对话框
     *
     * @param params       key：name  value：值
     */
    public static void showErrCodeDialog(final Context context, TransactionException exception, boolean hasCodeMsg,
             String activityName, String errCode, String defaultText, Map<String, String> params, CcbDialog.OnClickListenerDelegate handler) {
        // By operator precedence this is (a timeout exception) OR (errCode null OR errCode
        // containing the shutdown code), so a null errCode always takes the connection-dialog path
        // even when exception is null. Every other case goes to the plain dialog at the bottom.
        if (exception != null && exception.getType() == TransactionException.ExceptionType.CONNECTION_TIMEOUT ||
                ((errCode==null)||errCode.contains(CcbRequestController.getInstance().getShutDownErrorCode(null)))) {
            String title;
             String message;
            String code_msg = errCode;
            String content = CcbTipManager.getInstance().getFormatErrorMsg(activityName, errCode);
            // True when the top activity reports a mobile or Wi-Fi connection. It selects both the
            // dialog title and the built-in help text below.
            boolean isNetworkError = CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) ||
                    CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity());
            title = isNetworkError ? "网络连接异常" : "网络连接已断开";
            Throwable cause = exception != null ? exception.getCause() : null;
            // An InterruptedIOException cause overrides either network title with the timeout
            // title.
            if (cause != null && cause instanceof InterruptedIOException) {
                title = "网络连接超时";
            }
            // -1 means no '.' was found or errCode is null, and either one skips the code
            // rewriting below.
            int index = -1;
            if (errCode != null) {
                index = errCode.indexOf(".");
            }

            String connErrorCode = CcbRequestController.getInstance().getConnErrorCode(null);
            String shutDownErrorCode = CcbRequestController.getInstance().getShutDownErrorCode(null);
            // Runs only with a live connection, a dotted code and a cause. Because a non-null
            // cause implies a non-null exception, the getCause() call inside cannot fail.
            if (isNetworkError && index != -1 && cause != null) {

                if (errCode != null&&errCode.contains(connErrorCode)) {
                    // Keeps the part before the first '.' and appends the cause's class name. For
                    // example, "A.B" with a SocketTimeoutException cause becomes
                    // "A.SocketTimeoutException".
                    code_msg = String.format("%s.%s", errCode.substring(0, index),
                            exception != null ? exception.getCause().getClass().getSimpleName() : "");
                }else if (errCode != null&&!errCode.contains(shutDownErrorCode)) {
                    // A dotted code that matches neither the connection nor the shutdown code is
                    // shown as an ordinary error dialog instead, and the connection dialog is
                    // skipped.
                    showErrCodeDialog(context, null, activityName, errCode, defaultText, params, hasCodeMsg, null, null, "确定", handler);
                    return;
                }
            }
            // A stored message for the code takes priority; otherwise one of two built-in help
            // texts is chosen, a disconnected-device text when no connection is detected and a
            // poor-network text when one is.
            message = TextUtils.isEmpty(content) ? (!isNetworkError ? "您的设备似乎断开了与网络的连接，请尝试以下方式或拨打400-000-0000寻求帮助：\n" +
                    "1.请确保设备连接的网络正常。如果正常，请点击“设置”，打开“示例应用”的网络访问权限。\n" +
                    "2.您可尝试将飞行模式打开后关闭，待网络恢复后重试。\n" +
                    "3.您可尝试重启设备后重试。" : "服务或网络连接可能存在异常，请尝试以下方式或拨打400-000-0000寻求帮助：\n" +
                    "1.您的当前网络状况欠佳，请点击“设置”，切换其它网络后重试。\n" +
                    "2.您可尝试将飞行模式打开后再关闭，待网络恢复后重试。\n" +
                    "3.您可尝试重启设备后重试。") : content;
            // The first button opens the system settings screen and leaves the dialog open; the
            // caller's handler is attached to the close button.
            CcbDialog.showConnectionTimeoutDialog(context, title, message, code_msg, exception, true, "设置",
                    new CcbDialog.OnClickListenerDelegate() {

                        @Override
                        public void clickDelegate(Dialog dialog) {
                            // 打开系统设置界面
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, "关闭", handler);
        } else {
            // Non-network errors use the single confirm-button form of the generic dialog.
            showErrCodeDialog(context, null, activityName, errCode, defaultText, params, hasCodeMsg, null, null, "确定", handler);
        }
    }


    /**
     * 显示错误参考码对话框
     * 
     * @param params  key:name value :值
     */
    public static void showErrCodeDialog(Context context, String message, String activityName, String errCode, String defaultText,
            Map<String, String> params, boolean hasCodeMsg, String canceledText, CcbDialog.OnClickListenerDelegate cancelHandler, String confirmText,
            CcbDialog.OnClickListenerDelegate confirmHandler) {
        try {
            CcbTipManager tipManager = CcbTipManager.getInstance();
            // Same lookup and fallback as showErrCodeToast; only the presentation differs.
            String msg = tipManager.getFormatErrorMsg(activityName, errCode);
            String content = "";
            if (TextUtils.isEmpty(msg)) {
                if (!TextUtils.isEmpty(defaultText)) {
                    content = replaceParams(params, defaultText);
                }else
                    content = DEFAULT_TEXT;
                errCode = formatErrCode(errCode);
            }else{
                content = replaceParams(params, msg);
            }
            // The code slot is passed "" when hasCodeMsg is false, so the reference code is
            // hidden.
            CcbDialog.showDialog(context, message, content,
                    hasCodeMsg ? errCode : "", canceledText, cancelHandler, confirmText, confirmHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
