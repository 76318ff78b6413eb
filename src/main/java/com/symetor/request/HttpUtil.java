/*
 * Sends GET and POST requests to a stored url through an Apache HttpClient and returns the
 * response body as text. Both request methods use the httpClient field directly, so a url and a
 * client must be set first, through setUrl and either setHttpClient or
 * newHttpClient/getHttpClient. A 200 response yields the body; any other status yields "Error
 * Response: " plus the status line, after the entity is consumed. doGet also passes its output to
 * XmlUtil.parseXml and returns that output unchanged.
 */
package com.symetor.request;

import logging.Logger;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class HttpUtil {
	// 请求路径
	private String url;

	private HttpParams httpParams;

	private HttpClient httpClient;

	public String doGet(List<NameValuePair> nvps) {
		String output = "";
		String query = "";
		for (NameValuePair param : nvps) {
			// Pairs are joined as given, without encoding: [(a,1),(b,2)] gives "&a=1&b=2", which
			// the next step turns into "?a=1&b=2".
			query += "&" + param.getName() + "=" + param.getValue();
		}
		String requestUrl = url;
		// With an empty list, the url is requested exactly as stored.
		if (!query.equals("")) {
			query = query.replaceFirst("&", "?");
			// The query goes on this request's address only; the stored url stays as set.
			requestUrl += query;
		}
		HttpGet httpGet = new HttpGet(requestUrl);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				output = EntityUtils.toString(entity);
			} else {
				output = "Error Response: "
						+ httpResponse.getStatusLine().toString();
				HttpEntity errorEntity = httpResponse.getEntity();
				if (errorEntity != null) {
					// Consuming the error body releases the connection so the client can reuse it.
					errorEntity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			// The exception message may be null, in which case doGet returns null.
			output = e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			output = e.getMessage();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			output = "doGetError";
		}
		Logger.log(requestUrl);
		XmlUtil xmlUtil = new XmlUtil();
		// Any exception from parsing is only printed and never changes the returned output.
		try {
			xmlUtil.parseXml(output);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Parameters go as a UTF-8 form body; unlike doGet, any exception yields an empty string
	 * rather than its message.
	 */
	public String doPost(List<NameValuePair> nvps) {
		try {
			HttpPost httpPost = new HttpPost(url);
			Logger.log(url);
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			String output = "";

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				output = EntityUtils.toString(entity);
			} else {
				output = "Error Response: "
						+ httpResponse.getStatusLine().toString();
				HttpEntity errorEntity = httpResponse.getEntity();
				if (errorEntity != null) {
					errorEntity.consumeContent();
				}
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public HttpClient getHttpClient() {
		// A client created here is also stored, so later calls reuse it.
		if (httpClient == null) {
			return newHttpClient();
		}
		return httpClient;
	}

	/**
	 * Each call replaces both the params and the client fields: a 15 * 1000 = 15000 ms connect
	 * timeout, an 8192-byte socket buffer, and redirects followed.
	 */
	public HttpClient newHttpClient() {
		httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpProtocolParams
				.setUserAgent(
						httpParams,
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");

		httpClient = new DefaultHttpClient(httpParams);

		return httpClient;
	}

	public HttpParams getParams() {
		return httpParams;
	}

	public String getUrl() {
		return url;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setParams(HttpParams params) {
		this.httpParams = params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
