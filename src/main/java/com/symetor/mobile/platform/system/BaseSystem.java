/*
 * Shared base for the request classes: it holds the HttpClient that subclasses configure and send
 * through, and helpers that turn a parameter map into a query string or into form pairs.
 * setResponseHeaders stores the last header array and copies selected header values into Constants
 * fields. Subclasses supply the local-reply check and lookup through isCache and fectchFromCache
 * and override the request methods, whose defaults here return null.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.symetor.mobile.platform.Constants;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseSystem<T> {

    protected Context mContext;
    /**
     * Created lazily by getHttpClient and kept for the life of the instance, so headers and
     * cookies applied to it carry over to later requests.
     */
    public HttpClient httpClient;
    protected final static String TAG = "CCB_HttpClient";
    protected static HashMap<String, String> mParamsMap;
    protected String mBaseUrl = "";
    public static AppInfo mAppInfo;
    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_POST = "POST";
    /**
     * Static, so it holds the headers of whichever response was stored last, across all
     * subclasses.
     */
    public static Header[] responseHeaders;

    public static Header[] getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * MBS必输报文头
     */
    public static void setMBSMustPara(Header[] headers) {
        // Names match case-insensitively and an empty value never overwrites an earlier one; if a
        // name repeats, the last non-empty value wins. A null array is not accepted here, which is
        // why setResponseHeaders checks first.
        for (Header item : headers) {
            /* 通讯密钥 */
            if ("HEAD_SKEY".equalsIgnoreCase(item.getName())) {
                if (!TextUtils.isEmpty(item.getValue())) {
                    Constants.MBS_SKEY = item.getValue();
                }

            }

            /* 移动密钥 */
            else if ("HEAD_MBSKEY".equalsIgnoreCase(item.getName())) {
                if (!TextUtils.isEmpty(item.getValue())) {
                    Constants.MBS_MBSKEY = item.getValue();
                }
            }

            /* 客户认证码 */
            else if ("HEAD_USERID".equalsIgnoreCase(item.getName())) {
                if (!TextUtils.isEmpty(item.getValue())) {
                    Constants.MBS_USERID = item.getValue();
                }
            }

            /* 机构号 */
            else if ("HEAD_BRANCHID".equalsIgnoreCase(item.getName())) {
                if (!TextUtils.isEmpty(item.getValue())) {
                    Constants.MBS_BRANCHID = item.getValue();
                }
            }
        }
    }

    public static void setResponseHeaders(Header[] responseHeaders) {
        // The array is stored even when null, but only a non-null array updates Constants.
        BaseSystem.responseHeaders = responseHeaders;
        if (responseHeaders != null) {
            setMBSMustPara(responseHeaders);
        }
    }

    public static ArrayList<BasicNameValuePair> getBasicNameValuePairs(HashMap<String, String> params) {
        ArrayList<BasicNameValuePair> list = null;
        // Returns null, not an empty list, for null or empty params; pair order follows the
        // HashMap's iteration order.
        if (params != null && !params.isEmpty()) {
            list = new ArrayList<BasicNameValuePair>(params.size());
            for (String item : params.keySet()) {
                list.add(new BasicNameValuePair(item, params.get(item)));
            }
        }
        return list;
    }

    public BaseSystem(Context c) {
        this.mContext = c;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpClient getHttpClient(String charSet) {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        // The charset is set again on each call, so a client reused from an earlier request takes
        // the new value.
        if (!TextUtils.isEmpty(charSet)) {
            httpClient.setChartSet(charSet);
        } else {
            httpClient.setChartSet("UTF-8");
        }
        httpClient.setHTTP_CONTENT_CHARSET();
        return httpClient;
    }

    public Response request_VersionManage(String baseUrl, HashMap<String, String> params) {

        return null;

    }

    public String request_String(String baseUrl, HashMap<String, String> params, String charSet,
            boolean isNeedCdata) {
        return null;
    }

    public Bitmap request_Bitmap(String baseUrl, HashMap<String, String> params) {
        return null;
    }

    public String getParamsUrl(String baseUrl, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);

        boolean isEndParams = false;
        // When baseUrl ends with "?" (trailing spaces ignored), the first pair goes straight after
        // it; otherwise every pair, the first included, is prefixed with "&". For example "s?"
        // with one entry x="a b" gives "s?x=a+b", while "s" gives "s&x=a+b".
        if (baseUrl != null && baseUrl.trim().endsWith("?")) {
            isEndParams = true;
        }

        if (params != null && params.size() > 0) {
            int index = 0;
            for (String key : params.keySet()) {
                String value = encodeParamValue(params.get(key));
                if (index == 0 && isEndParams) {
                    builder.append(key).append("=").append(value);
                } else {
                    builder.append("&").append(key).append("=").append(value);
                }
                index++;

            }
        }
        return builder.toString();
    }

    private static String encodeParamValue(String value) {
        // A null value stays null, and StringBuilder then appends the text "null".
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Returns the stored reply for the current transaction; the subclasses call it only after
     * isCache returns true.
     */
    protected abstract T fectchFromCache();

    protected abstract boolean isCache();
}
