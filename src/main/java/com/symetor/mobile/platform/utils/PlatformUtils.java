/*
 * Static helpers for the request layer. They classify requests without a transaction code, trim
 * replies, detect HTML error pages and extract their message text.
 */
package com.symetor.mobile.platform.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 平台工具方法
 */
public class PlatformUtils {

    /** 无交易码请求的类型参数 */
    public static final String REQUEST_TYPE = "REQUEST_TYPE";

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * 无交易码请求的类型：REQUEST_TYPE 为 PIC 时 1（图片），VERSION 时 2（版本管理），其余 0
     */
    public static int checkNoTxcodeType(HashMap<String, String> params) {
        // params must not be null. A missing entry yields null, which matches neither type and
        // gives 0.
        String type = params.get(REQUEST_TYPE);
        if ("PIC".equalsIgnoreCase(type)) {
            return 1;
        } else if ("VERSION".equalsIgnoreCase(type)) {
            return 2;
        }
        return 0;
    }

    /**
     * 去掉响应前后的空白
     */
    public static String subStr(String result) {
        // A null reply stays null instead of throwing.
        return result == null ? null : result.trim();
    }

    /**
     * 响应是否是 HTML 错误页而不是报文
     */
    public static boolean checkHtmlErrorPage(String result) {
        // Case-insensitive prefix check with no trimming, so leading whitespace makes it false.
        // For example, <HTML><body> gives true, while " <html>" gives false, so the reply should
        // be trimmed first, for example by subStr.
        return result != null && result.regionMatches(true, 0, "<html", 0, 5)
                || result != null && result.regionMatches(true, 0, "<!DOCTYPE html", 0, 14);
    }

    /**
     * HTML 错误页的标题，没有标题时为去掉标签的正文
     */
    public static String retHTMLErrMsg(String html) {
        // html must not be null. The pattern is case-insensitive and lets the title span lines.
        Matcher m = TITLE.matcher(html);
        if (m.find()) {
            // Only the first title counts, so <title> Server busy </title> yields Server busy.
            return m.group(1).trim();
        }
        // Without a title, tags become spaces and whitespace runs collapse, so <p>a</p><p>b</p>
        // gives " a b " and then a b after trimming.
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }
}
