/*
 * Keeps a table from error codes to display messages in an app-private SharedPreferences file.
 * init writes the defaults, and a lazily created single instance reads or overwrites entries. The
 * store is a static field, so init(Context) must run before getErrorMessage or setValue, or they
 * throw NullPointerException. Codes are two-digit groups such as "40" and four-digit details such
 * as "4001", whose first two digits name the group.
 */
package com.symetor.pboc;

import logging.Logger;

import android.content.Context;
import android.content.SharedPreferences;

public class ErrorCodeProjection {
    static ErrorCodeProjection ecp;
    /**
     * Read by getErrorMessage to pick the group text over the detail text; it stays at its default
     * false unless assigned.
     */
    private static boolean useGroupMessage;
    static SharedPreferences spf;

    private ErrorCodeProjection() {
    }

    public static ErrorCodeProjection getecp() {
        if (ErrorCodeProjection.ecp == null) {
            ecp = new ErrorCodeProjection();
        }
        return ecp;
    }

    /**
     * Rewrites every default entry and commits synchronously, so calling it again replaces any
     * message that setValue stored earlier for those codes.
     */
    public static void init(final Context con) {
        ErrorCodeProjection.spf = con.getSharedPreferences("errorCodeProjection", Context.MODE_PRIVATE);
        Logger.log("处理限制过程=[ErrorCodeProjection,  spf=] " + (ErrorCodeProjection.spf == null));
        final SharedPreferences.Editor editor = ErrorCodeProjection.spf.edit();
        editor.putString("40", "处理限制检查失败");
        editor.putString("4001", "处理限制-应用版本号检查失败！");
        editor.putString("4002", "处理限制-应用还未生效！");
        editor.putString("4003", "处理限制-应用已失效！");
        editor.putString("4004", "");
        editor.putString("50", "持卡人验证失败！");
        editor.putString("5001", "");
        editor.putString("5002", "");
        editor.putString("5003", "");
        editor.putString("5004", "");
        editor.putString("5005", "");
        editor.putString("5006", "");
        editor.putString("5007", "");
        editor.putString("5008", "");
        editor.putString("5009", "");
        editor.putString("5010", "");
        editor.putString("5011", "");
        editor.putString("5012", "");
        editor.putString("5013", "");
        editor.putString("5014", "");
        editor.putString("5015", "");
        editor.putString("5016", "");
        editor.putString("5017", "");
        editor.putString("5018", "");
        editor.putString("60", "持卡人验证失败！");
        editor.putString("6001", "");
        editor.putString("6002", "");
        editor.putString("6003", "");
        editor.putString("6004", "");
        editor.putString("6005", "");
        editor.putString("6006", "");
        editor.putString("70", "终端行为分析失败！");
        editor.putString("7001", "");
        editor.putString("7002", "");
        editor.putString("80", "终端行为分析失败！");
        editor.putString("8001", "");
        editor.putString("8002", "");
        editor.putString("11", "终端行为分析失败！");
        editor.putString("1101", "联机交易检查失败");
        editor.putString("1102", "联机检查抛异常");
        editor.commit();
    }

    /**
     * "0000" is answered without touching the store, and an unknown code gives "". In group mode
     * the first two characters pick the entry, so "4003" reads "40"; a tag shorter than two
     * characters throws StringIndexOutOfBoundsException.
     */
    public String getErrorMessage(final String strTag) {
        if (strTag.equals("0000")) {
            return "成功！";
        }
        if (ErrorCodeProjection.spf.getString(strTag, "") != null) {
            if (!ErrorCodeProjection.useGroupMessage) {
                return ErrorCodeProjection.spf.getString(strTag, "");
            }
            final String groupCode = strTag.substring(0, 2);
            return ErrorCodeProjection.spf.getString(groupCode, "");
        } else {
            return "";
        }
    }

    /**
     * Overwrites one code's message and commits at once; the restriction and issuer checks use it
     * to record detail text about a failure.
     */
    public void setValue(final String errorCode, final String message) {
        final SharedPreferences.Editor editor = ErrorCodeProjection.spf.edit();
        editor.putString(errorCode, message);
        editor.commit();
    }
}
