/*
 * Fetches images with a GET to the URL built from the selected address and the parameters. The
 * reply cookies replace a class-wide store that later image requests send back, and the body is
 * decoded into a Bitmap. A single lazily created instance is handed out, and getCookies reads the
 * session cookie through JSSystem's lookup on this class's own store.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;

import java.util.HashMap;

import org.apache.http.client.CookieStore;

/**
 * 图片请求（REQUEST_TYPE=PIC）：GET 所选地址，响应解码为 Bitmap
 */
public class PICSystem extends BaseSystem<Bitmap> {

	private static PICSystem picSystem;
	private static CookieStore mCookieStore;

	public PICSystem(Context context) {
		super(context);
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, whatever the
	 * arguments.
	 */
	public static PICSystem getPicSystem(Context context, HashMap<String, String> params) {
		if (picSystem == null) {
			picSystem = new PICSystem(context);
		}
		return picSystem;
	}

	public static String getCookies() {
		return JSSystem.getCookies(mCookieStore);
	}

	@Override
	protected Bitmap fectchFromCache() {
		return null;
	}

	@Override
	protected boolean isCache() {
		return false;
	}

	/**
	 * 解码失败抛 ParseDataException（错误码 "02"）
	 */
	@Override
	public Bitmap request_Bitmap(String url, HashMap<String, String> params) {
		// No charset is given because the reply is used only as raw bytes.
		HttpClient httpClient = getHttpClient(null);
		setHttpClient(httpClient);
		// Cookies saved by an earlier image request are sent back, keeping the same session across
		// images.
		if (mCookieStore != null) {
			httpClient.setCookie(mCookieStore);
		}
		Response res;
		try {
			res = httpClient.get(getParamsUrl(url, params));
		} catch (HttpException e) {
			throw new NetworkException("01");
		}
		// Cookies are stored before decoding, so a reply that cannot be decoded still updates the
		// session.
		mCookieStore = httpClient.getCookie();
		byte[] data = res.asBytes();
		// decodeByteArray returns null rather than throwing when it cannot decode the data. This
		// includes the empty array that a missing body becomes.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new ParseDataException();
		}
		return bitmap;
	}
}
