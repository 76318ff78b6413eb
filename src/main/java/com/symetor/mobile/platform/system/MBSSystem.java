/*
 * Builds and sends a JSON transaction request: a header object built from system parameters and
 * AppInfo, plus a one-element request array holding the transaction code and its parameters.
 * Transaction codes listed in the MBS_CS_CHECK system parameter have the whole payload serialized
 * with Gson, then encrypted and signed; others send the JSON and the key fields as plain form
 * parameters. Custom HTTP headers come from the static MbsRequestHeader, and a static cookie store
 * is saved after each response and replayed on the next. As in the other system class, a non-empty
 * local response for the transaction code is returned instead of calling the network.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.Constants;
import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.PlatformSafeManager;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class MBSSystem extends BaseSystem<Object> {

	protected HashMap<String, String> params;
	/**
	 * Set to the current transaction code on every non-cached request, before any network call, so
	 * it is readable elsewhere even when that request later fails.
	 */
	public static String mMbsTxcode;
	private static MBSSystem ccbSystem;
	/**
	 * Separate from the other system class's store; shared by all MBSSystem instances.
	 */
	private static CookieStore mCookieStore;

	public MBSSystem(Context context) {
		super(context);
	}

	/** 客户端定义HTTP头内容 */
	private static final HashMap<String, String> HEADER = new HashMap<String, String>(
			6);

	public static MBSSystem getMBSSystem(Context context,
			HashMap<String, String> header) {
		if (ccbSystem == null) {
			ccbSystem = new MBSSystem(context);
		}

		return ccbSystem;
	}

	/**
	 * Rewrites the three entries of the shared static HEADER map on each call, so values assigned
	 * to mMbsRequestHeader before a request are the ones sent with it.
	 */
	protected HashMap<String, String> createMbsHeader() {
		HEADER.put("MBC-User-Agent", mMbsRequestHeader.getMBC_User_Agent(mAppInfo));
		HEADER.put("UserToken", mMbsRequestHeader.mUserToken);
		HEADER.put("MBC-User-Info", mMbsRequestHeader.mMBC_User_Info);
		return HEADER;
	}

	/**
	 * Its token and user-info fields are read by createMbsHeader on every non-cached request.
	 */
	public static MbsRequestHeader mMbsRequestHeader = new MbsRequestHeader();

	public static class MbsRequestHeader {
		public String mMBS_User_Agent = "";
		public String mUserToken = "";
		public String mMBC_User_Info = "";
	
		// 格式: PADCCB/AndroidPAD/系统版本/版本名/版本号/设备ID/页面版本/分辨率/
		public String getMBC_User_Agent(AppInfo bean) {
			// Each AppInfo field is followed by a slash, e.g. 4.4, 2.1, 21, d1, p1, 800x1280 gives
			// PADCCB/AndroidPAD/4.4/2.1/21/d1/p1/800x1280/.
			String sysVersionName = bean.mSysVersionName;
			String pVersionName = bean.mVersionName;
			String pVersionCode = bean.mVersionCode;
			String deviceId = bean.mDeviceId;
			String pageVersion = bean.mPageVersion;
			String resolution = bean.mResolution;
			String res = "PADCCB/AndroidPAD/" + sysVersionName + "/" + pVersionName
					+ "/" + pVersionCode + "/" + deviceId + "/"
					+ pageVersion + "/" + resolution + "/";
			return res;
		}

		@Override
		public String toString() {
			return "MbsRequestHeader [mMBS_User_Agent=" + mMBS_User_Agent
					+ ", mUserToken=" + mUserToken + ", mMBC_User_Info="
					+ mMBC_User_Info + "]";
		}
		
		
	}
	
	/**
	 * 得到cookies
	 */
	public static String getCookies() {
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

	/**
	 * The params argument becomes the inner params object of the request message; the HTTP
	 * parameters themselves are built separately below.
	 */
	@Override
	public String request_String(String url, HashMap<String, String> params,
			String charset, boolean isNeedEncrypt) {

		String result = "";
		if (isCache()) {
			result = fectchFromCache();
		} else {

			SYS_TXATTR bean = PlatformManager.getSysTxattr();

			mMbsTxcode = bean.getTxcode();

			HttpClient httpClient = getHttpClient(charset);

			setHttpClient(httpClient);

			createMbsHeader();
			httpClient.setHeaders(HEADER);

			if (mCookieStore != null) {
				httpClient.setCookie(mCookieStore);
			}

			// MBS_AGENT, MBS_VERSION and MBS_CS_CHECK are all read from the system parameter map
			// and cast to String.
			String mMBS_AGENT = (String) PlatformManager.getSysPara().get("MBS_AGENT");
			String mVersionName = mAppInfo.mVersionName;
			String mPhoneType = mAppInfo.mModel;
			String mSystem = mAppInfo.mPlatform;
			String mMBS_VERSION = (String) PlatformManager.getSysPara().get(
					"MBS_VERSION");

			// Only one request entry is ever sent, so a fixed id is used.
			String id = "id0";

			String mRequestSingleTxcode = createMbsRequestMessage(mMbsTxcode, id, mMBS_VERSION, "", params);

			String mLocal = "ZH_cn";
			String ext = "";

			// The placeholders are swapped with String.replace, not formatted, and these header
			// values are inserted without JSON escaping.
			String mMbsRequestHeader = "{\"header\":{\"agent\":\"{%1$s}\",\"version\":\"{%2$s}\",\"device\":\"{%3$s}\",\"platform\":\"{%4$s}\",\"local\":\"{%5$s}\",\"ext\":\"{%6$s}\"},"
					.replace("{%1$s}", mMBS_AGENT)
					.replace("{%2$s}", mVersionName)
					.replace("{%3$s}", mPhoneType)
					.replace("{%4$s}", mSystem)
					.replace("{%5$s}", mLocal).replace("{%6$s}", ext);
			// Closes the top-level object opened by the header string; the two strings form one
			// JSON document only when concatenated.
			String json = "\"request\":[" + mRequestSingleTxcode + "]}";
			MbsLogManager.logD("sendMbsRequest Json " + mMbsRequestHeader + json);

			Response res = null;

			HashMap<String, String> httpparams;

			String csCheck = (String) PlatformManager.getSysPara().get("MBS_CS_CHECK");

			// 需要校验的交易码：报文加密并签名后上送
			if (csCheck.contains(mMbsTxcode)) {
				// The five plain fields are wrapped into one Gson object; only its encrypted form
				// and signature leave the device, along with the transaction code in clear.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("JSON", mMbsRequestHeader + json);
				param.put("SKEY", Constants.MBS_SKEY);
				param.put("MBSKEY", Constants.MBS_MBSKEY);
				param.put("USERID", Constants.MBS_USERID);
				param.put("BRANCHID", Constants.MBS_BRANCHID);
				String jsonParam = new Gson().toJson(param);
				httpparams = new HashMap<String, String>(3);
				httpparams.put("JSON", PlatformSafeManager.getEncryptString(jsonParam));
				httpparams.put("SIGN", PlatformSafeManager.getSignString(jsonParam));
				httpparams.put("TXCODES", mMbsTxcode);

			} else {
				httpparams = new HashMap<String, String>(5);
				httpparams.put("JSON", mMbsRequestHeader + json);
				httpparams.put("SKEY", Constants.MBS_SKEY);
				httpparams.put("MBSKEY", Constants.MBS_MBSKEY);
				httpparams.put("USERID", Constants.MBS_USERID);
				httpparams.put("BRANCHID", Constants.MBS_BRANCHID);
			}

			try {
				// Same GET/POST choice as the other system class, but with the assembled
				// httpparams instead of the caller's params.
				if (bean.getSubmitType().equalsIgnoreCase("GET")) {
					if (TextUtils.isEmpty(bean.getUrl())) {
						res = httpClient.get(getParamsUrl(url, httpparams));
					} else {
						res = httpClient.get(getParamsUrl(url + bean.getUrl(),
								httpparams));
					}

				} else if (bean.getSubmitType().equalsIgnoreCase("POST")) {
					res = httpClient.post(url,
							BaseSystem.getBasicNameValuePairs(httpparams));
				}
			} catch (HttpException e) {
				throw new NetworkException("01");
			}

			if (res == null) {
				throw new NetworkException("01");
			} else {
				try {
					// Unlike the other system class, no HTML error page check is made here.
					result = res.asString(charset, isNeedEncrypt);
					result = PlatformUtils.subStr(result);

					// 保存网银Cookie，操作网银自动上送
					mCookieStore = httpClient.getCookie();
				} catch (Exception e) {
					throw new NetworkException("01");
				}
			}
		}
		MbsLogManager.logD("MBSSystem sendRequest result:" + result);
		return result;
	}

	/**
	 * 组装数据
	 */
	public static String assembleParams(HashMap<String, String> maps) {
		// A null or empty map gives an empty string, not a lone separator.
		if (maps == null || maps.size() == 0) {
			return "";
		}

		StringBuffer params = new StringBuffer(512);

		// Order follows HashMap iteration, not insertion order.
		Iterator<Map.Entry<String, String>> it = maps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String k = entry.getKey();
			String v = "";
			try {
				// Entries with a null key are dropped and null values are sent as empty.
				// URL-encoding in UTF-8 turns {a=x y} into a=x+y.
				if (k != null) {

					// 做URLEncoder编码处理
					if (entry.getValue() == null) {
						v = "";
					} else {
						v = entry.getValue();
					}

					// URL参数转码
					v = URLEncoder.encode(v, "UTF-8");
					params.append(k);
					params.append("=");
					params.append(v);
					params.append("&"); // &分隔参数项
				}
			} catch (Exception e) {
				MbsLogManager.logD(e.toString());
			}
		}

		// 清除最后一个&
		if (params.length() > 0) {
			// Removes the trailing separator left by the loop; the length check guards the case
			// where every key was null.
			params.deleteCharAt(params.length() - 1);
		}

		return params.toString();
	}
	

	/**
	 * 组装请求报文
	 */
	private String createMbsRequestMessage(String mtxCode, String id,
			String version, String presubmit, HashMap<String, String> maps) {
		// Builds the inner params as "key":"value" pairs joined by commas. An empty map gives size
		// -1, the loop never runs and params is {}.
		StringBuilder mRequestTxcode = new StringBuilder();
		Iterator<String> iter = maps.keySet().iterator();
		int i = 0;
		int size = maps.size() - 1;
		while (iter.hasNext()) {
			String key = iter.next();
			String value;
			// These three keys, matched ignoring case, always take the constant value whatever the
			// caller passed.
			if ("USERID".equalsIgnoreCase(key)) {
				value = Constants.MBS_USERID;
			} else if ("MBSKEY".equalsIgnoreCase(key)) {
				value = Constants.MBS_MBSKEY;
			} else if ("SKEY".equalsIgnoreCase(key)) {
				value = Constants.MBS_SKEY;
			} else {
				value = maps.get(key);
			}

			// The last entry, i equal to size, gets no trailing comma, e.g. {a=1, b=2} gives
			// "a":"1","b":"2".
			if (i == size) {
				String mSingleParams = "\"{%1$s}\":\"{%2$s}\"".replace(
						"{%1$s}", key).replace("{%2$s}", escapeJsonValue(value));
				mRequestTxcode.append(mSingleParams);
			} else {
				String mSingleParams = "\"{%1$s}\":\"{%2$s}\"".replace(
						"{%1$s}", key).replace("{%2$s}", escapeJsonValue(value));
				mRequestTxcode.append(mSingleParams);
				mRequestTxcode.append(",");
			}

			i++;
		}
		// {"txCode":"","id":"","version":"",
		// "preassociated":"","params":{...}}
		String ss = "{\"txCode\":\""
				+ mtxCode
				+ "\",\"id\":\""
				+ id
				+ "\",\"version\":\""
				+ version
				+ "\",\"preassociated\":\""
				+ presubmit
				+ "\""
				+ ",\"params\":{"
				+ mRequestTxcode.toString()
				+ "}" + "}";
		// Keys and the header fields are inserted raw; only the parameter values go through
		// escapeJsonValue.
		MbsLogManager.logD("MBSSystem createMbsRequestMessage: " + ss);
		return ss;
	}

	/**
	 * 转义JSON字符串内容（不含两侧引号）
	 */
	private static String escapeJsonValue(String s) {
		if (s == null) {
			return null;
		}
		// Gson quotes and escapes the string, and disableHtmlEscaping keeps characters such as <
		// and & literal.
		String quoted = new GsonBuilder().disableHtmlEscaping().create().toJson(s);
		// Strips the surrounding quotes Gson added, so a"b becomes a\"b.
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * 从缓存获取json数据
	 */
	@Override
	protected String fectchFromCache() {
		// Returns "" when no local response map exists, and null when the map has no entry for
		// this code.
		String json = "";
		SYS_TXATTR bean = PlatformManager.getSysTxattr();
		String tx = bean.getTxcode();
		if (PlatformManager.getLocalResponse() != null) {
			json = (String) PlatformManager.getLocalResponse().get(tx);
		}
		return json;
	}

}
