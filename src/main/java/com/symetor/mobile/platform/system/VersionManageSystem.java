/*
 * Performs version-check requests as a GET to the address built from the selected URL and
 * parameters. The whole Response goes back to the caller, which reads the status, headers and body
 * itself. Unlike the JS and picture requests, it neither sends nor saves cookies.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;

import java.util.HashMap;

/**
 * 版本管理请求（REQUEST_TYPE=VERSION）：GET 所选地址，原样返回 Response
 */
public class VersionManageSystem extends BaseSystem<Response> {

	private static VersionManageSystem versionManageSystem;

	public VersionManageSystem(Context context) {
		super(context);
	}

	/**
	 * Creates the single shared instance on first use; later calls return it whatever their
	 * arguments.
	 */
	public static VersionManageSystem getVersionManageSystem(Context context,
			HashMap<String, String> params) {
		if (versionManageSystem == null) {
			versionManageSystem = new VersionManageSystem(context);
		}
		return versionManageSystem;
	}

	@Override
	protected Response fectchFromCache() {
		return null;
	}

	@Override
	protected boolean isCache() {
		return false;
	}

	@Override
	public Response request_VersionManage(String url, HashMap<String, String> params) {
		HttpClient httpClient = getHttpClient(null);
		setHttpClient(httpClient);
		try {
			return httpClient.get(getParamsUrl(url, params));
		} catch (HttpException e) {
			throw new NetworkException("01");
		}
	}
}
