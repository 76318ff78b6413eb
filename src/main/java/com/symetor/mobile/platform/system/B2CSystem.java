/*
 * Sends one transaction request to a web back end and returns the reply text, using the same flow
 * as B2BSystem but with its own referer header, singleton and cookie store, so sessions of the two
 * classes never mix. request_String tries the locally held reply for the current transaction code
 * through isCache and fectchFromCache. Otherwise it configures the inherited HttpClient with fixed
 * headers and the saved cookies, sends GET or POST according to PlatformManager.getSysTxattr(),
 * cleans the reply and saves the new cookie store for the next call and for getCookies.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class B2CSystem extends BaseSystem<Object> {
    private static final String USER_AGENT =
            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; "
                    + ".NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    private static final String ACCEPT =
            "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml,"
                    + " image/pjpeg, application/x-ms-xbap, "
                    + "application/vnd.ms-excel, application/vnd.ms-powerpoint,"
                    + " application/msword, */*";
    private static final String CONNECTION = "Keep_Alive";
    private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
    private static final String ACCEPT_ENCODING = "gzip, deflate";
    private static final String REFERER = "http://life.bank.example/cn";

    /**
     * Built once in the static block and applied to the client before every network request.
     */
    private static final HashMap<String, String> HEADER = new HashMap<String, String>(6);
    static {
        HEADER.put("user-agent", USER_AGENT);
        HEADER.put("accept", ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }
    /**
     * Lazily created by getB2CSystem; later calls get the same instance whatever Context they
     * pass.
     */
    private static B2CSystem b2cSystem;
    /**
     * Static, so every B2CSystem request reuses the session cookies of the last successful reply.
     */
    private static CookieStore mCookieStore;

   
    public B2CSystem(Context c) {
        super(c);
    }

    public static B2CSystem getB2CSystem(Context c, HashMap<String, String> map) {
        if (b2cSystem == null) {
            b2cSystem = new B2CSystem(c);
        }
        return b2cSystem;

    }

    public static String getCookies() {
        // An empty string stands for both "no reply stored yet" and "no cookie named CCBIBS1".
        if (mCookieStore == null) {
            return "";
        }
        for (Cookie item : mCookieStore.getCookies()) {
            if ("CCBIBS1".equals(item.getName())) {
                return item.getValue();
            }
        }
        return "";
    }

    @Override
    protected String fectchFromCache() {
        String txcode = PlatformManager.getSysTxattr().getTxcode();
        if (PlatformManager.getLocalResponse() != null) {
            // The cast assumes the map holds String values for transaction codes; a code with no
            // entry gives null.
            return (String) PlatformManager.getLocalResponse().get(txcode);
        }
        return "";
    }

    @Override
    protected boolean isCache() {
        String txcode = PlatformManager.getSysTxattr().getTxcode();
        // Only a non-empty string counts as a hit; a missing map or entry sends the request over
        // the network.
        if (PlatformManager.getLocalResponse() != null
                && !TextUtils.isEmpty((CharSequence) PlatformManager.getLocalResponse().get(txcode))) {
            return true;
        }
        return false;
    }

    @Override
    public String request_String(String baseUrl, HashMap<String, String> params, String charSet,
            boolean isNeedCdata) {

        String resultStr;
        if (isCache()) {
            resultStr = fectchFromCache();
        } else {
            SYS_TXATTR value = PlatformManager.getSysTxattr();
            HttpClient client = getHttpClient(charSet);
            // The client is kept on this instance, so headers and cookies set here stay on it for
            // the next call.
            this.setHttpClient(client);
            this.httpClient.setHeaders(HEADER);
            if (mCookieStore != null) {
                this.httpClient.setCookie(mCookieStore);
            }
            Response response = null;

            try {
                // GET builds the URL from baseUrl, plus the transaction URL when present, followed
                // by the encoded params; POST sends params as form pairs to baseUrl. A submit type
                // matching neither leaves response null and ends in NetworkException("01").
                if (value.getSubmitType().equalsIgnoreCase(METHOD_GET)) {
                    if (TextUtils.isEmpty(value.getUrl())) {
                        response = this.httpClient.get(getParamsUrl(baseUrl, params));
                    } else {
                        response = this.httpClient.get(getParamsUrl(baseUrl + value.getUrl(),
                                params));
                    }
                } else if (value.getSubmitType().equalsIgnoreCase(METHOD_POST)) {
                    response = this.httpClient.post(baseUrl,
                            BaseSystem.getBasicNameValuePairs(params));

                }
            } catch (HttpException e) {
                throw new NetworkException("01");
            }

            if (response == null) {
                throw new NetworkException("01");
            } else {
                try {
                    // Any exception while decoding, trimming or replacing an HTML error page
                    // becomes NetworkException("01"), and the cookie store is then left as it was.
                    resultStr = response.asString(charSet, isNeedCdata);
                    resultStr = PlatformUtils.subStr(resultStr);
                    if (PlatformUtils.checkHtmlErrorPage(resultStr)) {
                        resultStr = PlatformUtils.retHTMLErrMsg(resultStr);
                    }
                    B2CSystem.mCookieStore = this.httpClient.getCookie();

                } catch (Exception e) {
                    throw new NetworkException("01");
                }
            }
        }
        MbsLogManager.logD("B2CSystem sendRequest result: " + resultStr);
        return resultStr;
    }

}
