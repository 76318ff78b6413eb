/*
 * Builds signed XML request packets for transaction code "IP1003", sends them to the
 * "CCB_TSMREQUEST" interface through PlatformController, and parses the XML replies. Each public
 * doHttpRequst overload goes through a private doHttpRequest that packs and signs the body with
 * PackMessage. A second private doHttpRequest then adds version, transaction code and channel
 * parameters and makes the call. Replies reach the caller either as a Handler Message or through a
 * PlatformController.Callback. The static PbocState.signKey and PbocState.ibsVersion are read on
 * every request.
 */
package com.symetor.request.processor;

import log.Logger;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import common.ByteCodec;
import common.PackageFormatter;
import common.PbocState;
import common.XmlMapParser;

import com.symetor.hce.PBOCHCE.sign.createP7Sign;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.pboc.DesPOSPH;
import com.symetor.platform.InitData;
import com.symetor.request.TSMRequest;
import com.symetor.request.braceletDownLoadCardRequest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.message.BasicNameValuePair;

public class IP1003Processor
{
	/**
	 * Message.what codes used by the plain Handler path: TIMEOUT when the platform call fails, OK
	 * with the reply text in obj, RETURNNULL when the reply is an empty string.
	 */
	public static final int TIMEOUT = 0;
	public static final int OK = 1;
	public static final int RETURNNULL = 2;

	/**
	 * The LinkedHashMap keeps the insertion order REQUEST_SN, POS_PKG, POS_NO, SIGN_INFO for
	 * PackageFormatter. The signature covers only posPkg, not the other fields.
	 */
	private static String PackMessage(String requestSn, String posNo, String posPkg)
	{
		String heard = "";
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("REQUEST_SN", requestSn);
		map.put("POS_PKG", posPkg);
        map.put("POS_NO", posNo);
        map.put("SIGN_INFO", signBySoFile(posPkg));
		return PackageFormatter.format(heard, map);
	}

	/**
	 * Parses the reply in two layers. The outer XML is parsed and checked with responseStauts; its
	 * POS_PKG is Base64-decoded with the default charset and parsed again as XML. The inner map is
	 * returned when TSMTradeStauts accepts it or statusInfo is "ECC01". An empty response or a
	 * rejected status gives null.
	 */
	public static HashMap<String, String> ParseIP1003(Activity activity, String response)
	{
		HashMap<String, String> map = null;
		try
		{
			if (response.equals(""))
				return null;

			XmlMapParser parser = new XmlMapParser();

			map = parser.parse(new ByteArrayInputStream(response.getBytes()));

			if (TSMRequest.responseStauts(map))
			{
				String str = map.get("POS_PKG");
				byte[] decoded = Base64.decode(str, Base64.NO_WRAP);
				str = new String(decoded);
				Logger.debug(str);
				map = parser.parse(new ByteArrayInputStream(
						str.getBytes()));
				if (!TSMRequest.TSMTradeStauts(map))
				{
					if (!"ECC01".equals(map.get("statusInfo")))
						return null;

				}
				return map;
			}
			else
			{
				String msg = map.get("RETURN_MSG");
				if ("1330".equals(map.get("RETURN_CODE")))
				{
					"".equals(msg);
				}
				return null;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns RETURN_MSG when RETURN_CODE is missing or not "0". It returns "OK" when POS_PKG is
	 * empty, and otherwise POS_PKG decrypted by decodePosPkg. An empty response or any exception
	 * gives "", including a missing POS_PKG key, because get returns null and equals then throws.
	 */
	public static String ParseIP1003FinishWhenError(Activity activity, String response)
	{
		new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				activity.finish();
			}
		};
		try
		{
			if (response.equals(""))
				return "";

			XmlMapParser parser = new XmlMapParser();
			HashMap<String, String> map = parser
					.parse(new ByteArrayInputStream(response.getBytes()));
			if ((!map.containsKey("RETURN_CODE"))
					|| (!map.get("RETURN_CODE").equals("0")))
				return map.get("RETURN_MSG");
			if (map.get("POS_PKG").equals("")) {
				return "OK";
			}
			String masterKey = decodePosPkg(map.get("POS_PKG"));
			return masterKey;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Same checks as ParseIP1003FinishWhenError, but a non-empty POS_PKG is returned as received,
	 * without decryption, and an empty one falls through to "OK".
	 */
	public static String ParseIP1003NoDecode(Activity activity, String response)
	{
		try
		{
			if (response.equals(""))
				return "";

			XmlMapParser parser = new XmlMapParser();
			HashMap<String, String> map = parser
					.parse(new ByteArrayInputStream(response.getBytes()));
			if ((!map.containsKey("RETURN_CODE"))
					|| (!map.get("RETURN_CODE").equals(
					"0")))
				return map.get("RETURN_MSG");
			if (!map.get("POS_PKG").equals(""))
				return map.get("POS_PKG");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		return "OK";
	}

	/**
	 * Follows ParseIP1003 on an accepted outer status. When the outer status is rejected, the
	 * outer map is still returned if RETURN_CODE is "EDC31", and null otherwise. On an exception
	 * the last assigned map is returned, as in ParseIP1003.
	 */
	public static HashMap<String, String> ParseIP1003WithoutErrorMsg(Activity activity, String response, String reserved)
	{
		HashMap<String, String> map = null;
		try
		{
			if (response.equals(""))
				return null;
			XmlMapParser parser = new XmlMapParser();
			map = parser
					.parse(new ByteArrayInputStream(response.getBytes()));
			String returnCode = map.get("RETURN_CODE");
			if (TSMRequest.responseStauts(map))
			{
				String posPkg = map.get("POS_PKG");
				byte[] decoded = Base64.decode(posPkg, Base64.NO_WRAP);
				String decodedText = new String(decoded);
				Logger.debug(decodedText);
				map = parser
						.parse(new ByteArrayInputStream(decodedText.getBytes()));
				if (!TSMRequest.TSMTradeStauts(map) && !"ECC01".equals(map.get("statusInfo")))
					return null;
				return map;
			}
			if (returnCode != null && returnCode.equals("EDC31"))
				return map;
			String msg = map.get("RETURN_MSG");
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return map;
		}
	}

	/**
	 * Decrypts the packet: Base64 text is decoded, passed through ByteCodec.convert, decrypted
	 * with DESede/CBC/PKCS7Padding, converted back and re-encoded. The result is therefore Base64
	 * text, not plain text.
	 */
	public static String decodePosPkg(String posPkg)
	{
		return Base64.encodeToString(ByteCodec.convert(
				DesPOSPH.decryptDESede(ByteCodec.convert(Base64.decode(
						posPkg, Base64.NO_WRAP)), "DESede/CBC/PKCS7Padding")),
				Base64.NO_WRAP);
	}

	/**
	 * Packs and signs the body, then hands it to the Handler-based sender that uses the
	 * TIMEOUT/OK/RETURNNULL codes.
	 */
	private static void doHttpRequest(Activity activity, String requestSn, String posNo, String txCode, String posPkg, Handler handler){
		String str = PackMessage(requestSn, posNo, posPkg);//加签
		Logger.info("全报文加密完成");
		doHttpRequest(activity, txCode, str, handler);
	}
	/**
	 * Every public overload fixes the transaction code to "IP1003". They differ only in how the
	 * reply is delivered and whether BRANCH_ID is sent.
	 */
	public static void doHttpRequst(Activity activity, String requestSn, String posNo, String posPkg, Handler handler)
	{
		doHttpRequest(activity, requestSn, posNo, "IP1003", posPkg, handler);
	}

	/**
	 * Inverse direction of decodePosPkg: Base64 decode, convert, encryptDESede with the same
	 * transformation, convert, Base64 encode.
	 */
	private static String encode(String data)
	{
		data = Base64.encodeToString(ByteCodec.convert(
				DesPOSPH.encryptDESede(ByteCodec.convert(Base64.decode(
						data, Base64.NO_WRAP)), "DESede/CBC/PKCS7Padding")),
				Base64.NO_WRAP);
		return data;
	}

	/**
	 * Produces the SIGN_INFO value with createP7Sign.P7Sign and the static PbocState.signKey.
	 */
	protected static String signBySoFile(String data) {
		return createP7Sign.P7Sign(PbocState.signKey, data);
	}

	/**
	 * Reply arrives on the handler with the caller's messageCode instead of OK.
	 */
	public static void doHttpRequst(Activity activity, String requestSn, String posNo, String posPkg, Handler handler, int messageCode)
	{
		doHttpRequest(activity, requestSn, posNo, "IP1003", posPkg, handler, messageCode);
	}

	public static void doHttpRequst(Activity activity, String requestSn, String posNo, String posPkg, String branchId, Handler handler)
	{
		doHttpRequest(activity, requestSn, posNo, "IP1003", posPkg, branchId, handler);
	}

	private static void doHttpRequest(Activity activity, String requestSn, String posNo, String txCode, String posPkg, Handler handler, int messageCode)
	{
		String str = PackMessage(requestSn, posNo, posPkg);
		doHttpRequest(activity, txCode, str, handler, messageCode);
	}

	/**
	 * The caller's callback receives the raw platform result with no Message conversion.
	 */
	public static void doHttpRequst(Activity activity, String requestSn, String posNo, String posPkg, PlatformController.Callback callback)
	{
		doHttpRequest(activity, requestSn, posNo, "IP1003", posPkg, callback);
	}

	private static void doHttpRequest(Activity activity, String requestSn, String posNo, String txCode, String posPkg, String branchId, Handler handler)
	{
		String str = PackMessage(requestSn, posNo, posPkg,
				branchId);
		doHttpRequest(activity, txCode, str, handler);
	}

	/**
	 * Same packing as the three-argument PackMessage plus BRANCH_ID. That key makes the sender
	 * choose CHANNEL_ID "12".
	 */
	private static String PackMessage(String requestSn, String posNo, String posPkg, String branchId)
	{
		String heard = "";
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("REQUEST_SN", requestSn);
		map.put("POS_PKG",  posPkg);
		map.put("POS_NO", posNo);
		map.put("BRANCH_ID", branchId);
        map.put("SIGN_INFO", signBySoFile(posPkg));
		return PackageFormatter.format(heard, map);
	}

	/**
	 * InitData reloads its configuration before each request.
	 */
	private static void doHttpRequest(Activity activity, String txCode, String xmlStr, Handler handler)
	{
		new InitData(activity).iniConfig(activity);
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("CCB_IBSVersion",
				PbocState.ibsVersion));
		params.add(new BasicNameValuePair("TXCODE", txCode));
		params.add(new BasicNameValuePair("xmlstr", xmlStr));
		// The test is a substring match on the whole packed text, so BRANCH_ID anywhere in xmlStr
		// selects "12"; otherwise the channel is "11".
		if (xmlStr.contains("BRANCH_ID"))
			params.add(new BasicNameValuePair("CHANNEL_ID", "12"));
		else {
			params.add(new BasicNameValuePair("CHANNEL_ID", "11"));
		}


		HashMap<String,String> paramMap = TSMRequest.arraylist2Hashmap(params);//将参数地址转变为map
		TSMRequest.printURL(paramMap);//	把参数转换成字符串打印出来
		//执行请求
		PlatformController.callInterface(activity, paramMap,
				"CCB_TSMREQUEST", new PlatformController.Callback() {
					public void onFinished(boolean success,
										   Object result) {
						// The reply is passed through unparsed; callers run one of the ParseIP1003
						// methods on message.obj.
						Message message = new Message();
						if (success) {
							Logger.debug("IP1003:\n收到报文：" + result);
							String str = (String) result;
							if (str.equals(""))
								message.what = RETURNNULL;
							else {
								message.what = OK;
								message.obj = str;
							}

						} else {
							message.what = TIMEOUT;

						}
						handler.sendMessage(message);

					}
				});
		Logger.info("IP1003 finished");
	}

	/**
	 * Same request as the Handler sender above, but with different codes. A non-empty reply uses
	 * the caller's messageCode, an empty or null reply (TextUtils.isEmpty) uses 770, and a failed
	 * call uses 768. The parameter map is built and logged with the braceletDownLoadCardRequest
	 * helpers.
	 */
	private static void doHttpRequest(Activity activity, String txCode, String xmlStr, Handler handler, int messageCode) {
		new InitData(activity).iniConfig(activity);
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("CCB_IBSVersion", PbocState.ibsVersion));
		params.add(new BasicNameValuePair("TXCODE", txCode));
		params.add(new BasicNameValuePair("xmlstr", xmlStr));
		if (xmlStr.contains("BRANCH_ID")) {
			params.add(new BasicNameValuePair("CHANNEL_ID", "12"));
		} else {
			params.add(new BasicNameValuePair("CHANNEL_ID", "11"));
		}
		HashMap paramMap = braceletDownLoadCardRequest.arraylist2Hashmap(params);
		braceletDownLoadCardRequest.printHashMap(paramMap);
		PlatformController.callInterface(activity, paramMap, "CCB_TSMREQUEST", new PlatformController.Callback() {
			public void onFinished(boolean success, Object result) {
				// obtainMessage binds the message to this handler before sendMessage.
				Message message = handler.obtainMessage();
				if (success) {
					Logger.debug(new StringBuilder().append("IP1001:\n收到报文：").append(result).toString());
					String str = (String) result;
					if (!TextUtils.isEmpty(str)) {
						message.what = messageCode;
						message.obj = str;
					} else {
						message.what = 770;
					}
				} else {
					message.what = 768;
				}
				handler.sendMessage(message);
			}
		});
		Logger.info("IP1003 finished");
	}

	private static void doHttpRequest(Activity activity, String requestSn, String posNo, String txCode, String posPkg, PlatformController.Callback callback)
	{
		String str = PackMessage(requestSn, posNo, posPkg);
		doHttpRequest(activity, txCode, str, callback);
	}

	/**
	 * Builds the same parameters as the Handler senders but passes the callback straight to
	 * callInterface, so success and result reach the caller unchanged.
	 */
	private static void doHttpRequest(Activity activity, String txCode, String xmlStr, PlatformController.Callback callback)
	{
		new InitData(activity).iniConfig(activity);
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("CCB_IBSVersion",
				PbocState.ibsVersion));
		params.add(new BasicNameValuePair("TXCODE", txCode));
		params.add(new BasicNameValuePair("xmlstr", xmlStr));
		if (xmlStr.contains("BRANCH_ID"))
			params.add(new BasicNameValuePair("CHANNEL_ID", "12"));
		else
			params.add(new BasicNameValuePair("CHANNEL_ID", "11"));

		HashMap paramMap = TSMRequest.arraylist2Hashmap(params);
		TSMRequest.printURL(paramMap);
		PlatformController.callInterface(activity, paramMap,
				"CCB_TSMREQUEST", callback);
	}
}
