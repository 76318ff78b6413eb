/*
 * Sends a transaction request over HTTP with a fixed set of browser-style headers and returns
 * either a locally stored response for the current transaction code or the text of a fresh GET or
 * POST. The transaction attributes from PlatformManager choose the submit method and an optional
 * URL suffix. A static cookie store is replaced after each successful response and attached to the
 * next request, so cookies carry over from call to call. getCookies reads the CCBIBS1 cookie from
 * that store.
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
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class CCBSystem extends BaseSystem<Object> {
	/**
	 * Lazily created shared instance returned by getCCBSystem; the first caller's Context is the
	 * one kept.
	 */
	private static CCBSystem ccbSystem;

	public CCBSystem(Context context) {
		super(context);
	}

	private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
	private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
	private static final String CONNECTION = "Keep_Alive";
	private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	private static final String ACCEPT_ENCODING = "gzip, deflate";
	private static final String REFERER = "http://life.symetor.com/cn";

	/**
	 * Static, so it is shared by every instance; it stays null until the first network response
	 * has been read.
	 */
	private static CookieStore mCookieStore;

	/** 客户端定义HTTP头内容 */
	private static final HashMap<String, String> HEADER = new HashMap<String, String>(
			6);

	static {
		// Header names mix lower and mixed case as written; the whole map is set on the client for
		// each non-cached request.
		HEADER.put("user-agent", USER_AGENT);
		HEADER.put("accept", ACCEPT);
		HEADER.put("Proxy-Connection", CONNECTION);
		HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
		HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
		HEADER.put("Referer", REFERER);
	}

	public static CCBSystem getCCBSystem(Context context,
			HashMap<String, String> header) {
		if (ccbSystem == null) {
			ccbSystem = new CCBSystem(context);
		}

		return ccbSystem;
	}

	/**
	 * 得到cookies
	 */
	public static String getCookies() {
		// Returns "" when no request has completed yet or when no cookie named CCBIBS1 is present;
		// otherwise it returns the value of the first cookie with that exact name.
		if (mCookieStore == null) {
			return "";
		} else {
			List<Cookie> cookies = mCookieStore.getCookies();
			for (Cookie cookie : cookies) {
				if ("CCBIBS1".equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return "";
	}

	/**
	 * True only when a local response map exists and holds a non-empty string under the current
	 * transaction code, so an empty stored value still goes to the network.
	 */
	@Override
	protected boolean isCache() {
		SYS_TXATTR bean = PlatformManager.getSysTxattr();
		String tx = bean.getTxcode();

		if (PlatformManager.getLocalResponse() != null
				&& !TextUtils.isEmpty((CharSequence) PlatformManager.getLocalResponse()
						.get(tx))) {
			return true;
		}
		return false;
	}

	@Override
	protected String fectchFromCache() {
		String json = "";
		SYS_TXATTR bean = PlatformManager.getSysTxattr();
		String tx = bean.getTxcode();
		if (PlatformManager.getLocalResponse() != null) {
			json = (String) PlatformManager.getLocalResponse().get(tx);
		}
		return json;
	}

	/**
	 * A cache hit skips the HTTP client, headers and cookie handling entirely. Any HttpException,
	 * a null response or a failure while reading the body ends in NetworkException("01").
	 */
	@Override
	public String request_String(String url, HashMap<String, String> params,
			String charset, boolean isNeedEncrypt) {
		String result = "";
		if (isCache()) {
			result = fectchFromCache();
		} else {

			SYS_TXATTR bean = PlatformManager.getSysTxattr();

			HttpClient httpClient = getHttpClient(charset);

			setHttpClient(httpClient);

			httpClient.setHeaders(HEADER);

			if (mCookieStore != null) {
				httpClient.setCookie(mCookieStore);
			}

			Response res = null;
			try {
				// For GET the bean URL, if set, is appended to the base URL before getParamsUrl
				// adds the params. POST always uses the bare url.
				if (bean.getSubmitType().equalsIgnoreCase("GET")) {
					if (TextUtils.isEmpty(bean.getUrl())) {
						res = httpClient.get(getParamsUrl(url, params));
					} else {
						res = httpClient.get(getParamsUrl(url + bean.getUrl(),
								params));
					}

				} else if (bean.getSubmitType().equalsIgnoreCase("POST")) {
					res = httpClient.post(url,
							BaseSystem.getBasicNameValuePairs(params));
				}
			} catch (HttpException e) {
				throw new NetworkException("01");
			}

			// Also reached when the submit type is neither GET nor POST, because res is then never
			// assigned.
			if (res == null) {
				throw new NetworkException("01");

			} else {
				try {
					result = res.asString(charset, isNeedEncrypt);
					// An HTML error page detected after trimming is replaced by the message
					// extracted from it, so callers get text back rather than an exception.
					result = PlatformUtils.subStr(result);
					if (PlatformUtils.checkHtmlErrorPage(result)) {
						result = PlatformUtils.retHTMLErrMsg(result);
					}
					// 保存网银Cookie，操作网银自动上送
					mCookieStore = httpClient.getCookie();
				} catch (Exception e) {
					throw new NetworkException("01");
				}
			}

		}
		MbsLogManager.logD("CCBSystem sendRequest resutl:" + result);
		return result;
	}

}
