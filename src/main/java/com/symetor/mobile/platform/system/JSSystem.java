/*
 * Sends page requests that carry no transaction code. The parameters are posted as a form, and the
 * trimmed text reply is returned. Cookies from each reply go into a class-wide store that the next
 * request sends back. getJSSystem hands out one lazily created instance, and getCookies reads the
 * session cookie value from that shared store.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;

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

/**
 * 无交易码的请求（页面请求）：参数以表单 POST 到所选地址，不读交易属性表
 */
public class JSSystem extends BaseSystem<Object> {

	private static JSSystem jsSystem;
	private static CookieStore mCookieStore;

	public JSSystem(Context context) {
		super(context);
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards. The params
	 * argument is not used.
	 */
	public static JSSystem getJSSystem(Context context, HashMap<String, String> params) {
		if (jsSystem == null) {
			jsSystem = new JSSystem(context);
		}
		return jsSystem;
	}

	public static String getCookies() {
		return getCookies(mCookieStore);
	}

	/** store 中 CCBIBS1 的值，没有为 ""（PICSystem 同用） */
	static String getCookies(CookieStore store) {
		if (store == null) {
			return "";
		}
		List<Cookie> cookies = store.getCookies();
		for (Cookie cookie : cookies) {
			if ("CCBIBS1".equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return "";
	}

	@Override
	protected Object fectchFromCache() {
		return null;
	}

	@Override
	protected boolean isCache() {
		return false;
	}

	@Override
	public String request_String(String url, HashMap<String, String> params, String charset,
			boolean isNeedEncrypt) {
		// The charset chosen here is also the one used to decode the reply below.
		HttpClient httpClient = getHttpClient(charset);
		setHttpClient(httpClient);
		// The store is null until the first successful post, so the first request goes out without
		// cookies.
		if (mCookieStore != null) {
			httpClient.setCookie(mCookieStore);
		}
		String result;
		try {
			Response res = httpClient.post(url, BaseSystem.getBasicNameValuePairs(params));
			// isNeedEncrypt is passed as asString's convert flag, so true re-reads the reply text
			// as GBK before it is trimmed.
			result = PlatformUtils.subStr(res.asString(charset, isNeedEncrypt));
			// Saved only after the reply has been read and decoded, so a failed request leaves the
			// previous cookies in place.
			mCookieStore = httpClient.getCookie();
		} catch (HttpException e) {
			throw new NetworkException("01");
		} catch (Exception e) {
			throw new NetworkException("01");
		}
		MbsLogManager.logD("JSSystem sendRequest result:" + result);
		return result;
	}
}
