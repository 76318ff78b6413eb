/*
 * Each public operation fills an ordered body map with its fields and passes it to request.
 * request wraps the body in the tsm header, Base64-encodes that as POS_PKG, signs it, nests it in
 * the TX envelope and posts the form on a new thread. Card, phone and server fields must be set
 * through the setters before the operations that read them. Operations taking seid or atr use
 * those arguments instead of the fields. Replies arrive only through the Handler, so callers must
 * handle both msgwhat and 40.
 */
package com.symetor.request;

import CCB.NETBANK.SAFE.eSafeLib;

import logging.Logger;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import common.PackageFormatter;
import common.PbocState;
import common.TimeUtil;

import com.symetor.hce.PBOCHCE.sign.createP7Sign;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

/**
 * 手环开卡、删卡的 TSM 请求。报文与 TSMRequest 的相同：业务报文（tsm 头 + request 体）Base64 后作为
 * POS_PKG 放入 TX 报文，连同应用标识以表单提交到手环网关；在后台线程提交，应答原样以 msgwhat 交给
 * handler，网络失败时 handler 收到 40。系统属性 tsm.server 设置时（测试中指向本机的服务端替身）
 * 用它代替网关地址。
 */
public class braceletDownLoadCardRequest {
	/**
	 * Gateway address, used only when the tsm.server property is unset.
	 */
	private String wristURL = "";
	private String APP_NAME = "";
	private String MP_CODE = "";
	private String SEC_VERSION = "";
	private String SYS_CODE = "";
	private eSafeLib esafe;

	/**
	 * Sent as the header's accountType on every request.
	 */
	private String cardType = "";
	private String fPan = "";
	private String phoneNo = "";
	private String storage_Media_Type = "";
	private String timeStamp = "";
	private String validDate = "";
	private String cvv2 = "";
	private String ATR = "";
	/**
	 * Read by verifyID, verifyDynamic and notifyResult, which take no seid argument. An empty
	 * value falls back to PbocState's seid in the header.
	 */
	private String SEID = "";

	/**
	 * 身份验证（ICMP01）：卡号、手机号，信用卡另有有效期和 CVN2
	 */
	public void verifyID(Activity activity, Handler handler, int msgwhat) {
		// LinkedHashMap keeps insertion order, so the fields appear in the body exactly in the
		// order they are put.
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("funcCode", "1");
		body.put("SEID", SEID);
		body.put("pan", fPan);
		body.put("msisdn", phoneNo);
		body.put("CVN2", cvv2);
		// For cards without an expiry date or CVN2, these stay at their setter values, empty by
		// default.
		body.put("expDate", validDate);
		body.put("storageMediaType", storage_Media_Type);
		body.put("timeStamp", timeStamp);
		request("ICMP01", SEID, body, handler, msgwhat);
	}

	/**
	 * 发送短信验证码（ICMP06）到 setPhoneNo 给出的手机号
	 */
	public void verifyDynamic(Activity activity, Handler handler, int msgwhat) {
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("custName", "");
		body.put("custMsisdn", phoneNo);
		request("ICMP06", SEID, body, handler, msgwhat);
	}

	/**
	 * 验证有效期、CVN2 并申请卡片（ICMP13），应答中有 dpan、instAid、processId
	 */
	public void verifyInfoAndappApply(String validDate, String cvd, String seid, String panInstCode, String phoneNum,
			String atr, Activity activity, Handler handler, int msgwhat) {
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("SEID", seid);
		body.put("pan", fPan);
		body.put("panInstCode", panInstCode);
		body.put("expDate", validDate);
		body.put("CVN2", cvd);
		body.put("msisdn", phoneNum);
		body.put("cardAtr", atr);
		request("ICMP13", seid, body, handler, msgwhat);
	}

	/**
	 * 下载写卡脚本（ICMP03）：送回上一批脚本的卡片响应，应答中有下一批脚本
	 */
	public void appLoad(String dpan, String panInstCode, String processId, String atr, String seid, int batch,
			ArrayList<String> responseList, Activity activity, Handler handler, int msgwhat)
			throws SAXException, ParserConfigurationException, IOException {
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("SEID", seid);
		body.put("dpan", dpan);
		body.put("panInstCode", panInstCode);
		body.put("processId", processId);
		// batchSize is fixed at 50, and batch is the caller's sequence number for this round of
		// scripts.
		body.put("batchSize", "50");
		body.put("batchSeq", String.valueOf(batch));
		// The card's replies to the previous batch go in before cardAtr, keeping the body's field
		// order.
		putResponses(body, responseList);
		body.put("cardAtr", atr);
		request("ICMP03", seid, body, handler, msgwhat);
	}

	/**
	 * 结果通知（ICMP04）：status 为写卡结果，appState、optionCode 为下载或删除的类型
	 */
	public void notifyResult(String status, String appAid, String dpan, String processId, String appState,
			String optionCode, Activity activity, Handler handler, int msgwhat) {
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("SEID", SEID);
		body.put("pan", fPan);
		body.put("dpan", dpan);
		body.put("oprResult", status);
		body.put("appAid", appAid);
		body.put("processId", processId);
		body.put("appState", appState);
		body.put("optionCode", optionCode);
		request("ICMP04", SEID, body, handler, msgwhat);
	}

	/**
	 * 删除卡片（ICMP05）：送回上一批脚本的卡片响应，应答中有下一批脚本
	 */
	public void deleteAPP(String seid, String dpan, String panInstCode, String appAid, String operCode,
			String batchSeq, ArrayList<String> responseList, String atr, Activity activity, Handler handler,
			int msgwhat) {
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("SEID", seid);
		body.put("dan", dpan);
		body.put("panInstCode", panInstCode);
		body.put("appAid", appAid);
		body.put("operCode", operCode);
		body.put("batchSize", "50");
		// Sent exactly as the caller gives it, with no formatting.
		body.put("batchSeq", batchSeq);
		putResponses(body, responseList);
		body.put("cardAtr", atr);
		request("ICMP05", seid, body, handler, msgwhat);
	}

	/**
	 * 查询安全元件状态（ICMP10）
	 */
	public void querySEStatus(String seid, Activity activity, Handler handler, int msgwhat) {
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("SEID", seid);
		request("ICMP10", seid, body, handler, msgwhat);
	}

	/**
	 * 每条响应前加其字节数（两位十六进制）
	 */
	private static void putResponses(LinkedHashMap<String, String> body, ArrayList<String> responseList) {
		// Each response is hex, so its byte count is half its length; for example, 9000 becomes
		// <response>029000</response>.
		StringBuilder responses = new StringBuilder();
		if (responseList != null) {
			for (String response : responseList) {
				// A response longer than 255 bytes gives a prefix of more than two hex digits.
				responses.append("<response>").append(String.format("%1$02x", response.length() / 2))
						.append(response).append("</response>");
			}
		}
		// A null list is sent as count 0 with an empty list.
		body.put("responselistcount", String.valueOf(responseList == null ? 0 : responseList.size()));
		body.put("responselist", responses.toString());
	}

	private void request(final String txCode, String seid, LinkedHashMap<String, String> body, final Handler handler,
			final int msgwhat) {
		LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
		header.put("person_payment_envtype", "113");
		header.put("terminalID", PbocState.deviceId);
		// An empty or null seid falls back to the one stored in PbocState.
		header.put("payment_carrier", TextUtils.isEmpty(seid) ? PbocState.seid : seid);
		header.put("senderID", "3000000000");
		header.put("receiverID", "1FFFFF");
		header.put("interfaceVersion", "01.01.01");
		header.put("transTimeSource", TimeUtil.getTime());
		// A zero-padded random number from 0000 to 9999.
		header.put("transNoSource", String.format(Locale.ENGLISH, "%04d", new Random().nextInt(10000)));
		// Keeps the last two characters of the code, so ICMP03 becomes 1003.
		header.put("transCode", "10" + txCode.substring(txCode.length() - 2));
		header.put("tradeType", "01");
		header.put("channelType", "01");
		header.put("accountType", cardType);
		header.put("optionCode", "0");
		// The body is formatted by PackageFormatter under an empty name and placed as the header's
		// request field.
		header.put("request", PackageFormatter.format("", body));
		// getBytes uses the platform default charset, and NO_WRAP keeps the Base64 text on one
		// line.
		String posPkg = Base64.encodeToString(PackageFormatter.format("tsm", header).getBytes(), Base64.NO_WRAP);

		LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();
		info.put("CURCODE", "0156");
		info.put("AMOUNT", "0.00");
		info.put("POS_PKG", posPkg);
		LinkedHashMap<String, String> tx = new LinkedHashMap<String, String>();
		// The serial is the local time as yyMMddHHmmss plus four random digits, sixteen characters
		// in all.
		tx.put("REQUEST_SN", new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH).format(new Date())
				+ String.format(Locale.ENGLISH, "%04d", new Random().nextInt(10000)));
		tx.put("POS_NO", PbocState.posNo);
		tx.put("TX_CODE", txCode);
		tx.put("LANGUAGE", "CN");
		tx.put("TX_INFO", PackageFormatter.format("", info));
		// The signature covers the Base64 POS_PKG string, using the key held in PbocState.
		tx.put("SIGN_INFO", createP7Sign.P7Sign(PbocState.signKey, posPkg));
		tx.put("SIGNCERT", "");

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("APP_NAME", APP_NAME));
		params.add(new BasicNameValuePair("TXCODE", txCode));
		params.add(new BasicNameValuePair("MP_CODE", MP_CODE));
		params.add(new BasicNameValuePair("SEC_VERSION", SEC_VERSION));
		params.add(new BasicNameValuePair("SYS_CODE", SYS_CODE));
		params.add(new BasicNameValuePair("xmlstr", PackageFormatter.format("TX", tx)));
		// The system property, when set, overrides wristURL for every request.
		final String server = System.getProperty("tsm.server");
		final String url = server != null ? server : wristURL;
		printHashMap(arraylist2Hashmap(params));
		// Each call starts its own thread, so several requests can be in flight and their replies
		// reach the handler in completion order.
		new Thread() {
			@Override
			public void run() {
				HttpUtil http = new HttpUtil();
				http.setUrl(url);
				http.setHttpClient(http.getHttpClient());
				String result = http.doPost(params);
				Logger.log(txCode + " 返回报文：" + result);
				Message message = new Message();
				// An empty reply, or one starting with Error Response, becomes what 40 with an
				// empty obj. Any other reply is passed on unchanged under msgwhat.
				if (TextUtils.isEmpty(result) || result.startsWith("Error Response")) {
					message.what = 40;
					message.obj = "";
				} else {
					message.what = msgwhat;
					message.obj = result;
				}
				// The handler processes the message on its own looper thread, not on this worker
				// thread.
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * A duplicate name keeps its last value, and the HashMap does not preserve the list's order.
	 */
	public static HashMap<String, String> arraylist2Hashmap(List<NameValuePair> params) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (NameValuePair nvp : params) {
			map.put(nvp.getName(), nvp.getValue());
		}
		return map;
	}

	public static void printHashMap(HashMap<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if ("xmlstr".equals(e.getKey())) continue;   // the card data stays out of the log
			// Joins the entries as name=value pairs separated by &, in HashMap iteration order.
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		Logger.log("请求参数为：\n" + sb);
	}

	public String getWristURL() {
		return wristURL;
	}

	public void setWristURL(String wristURL) {
		this.wristURL = wristURL;
	}

	public String getAPP_NAME() {
		return APP_NAME;
	}

	public void setAPP_NAME(String APP_NAME) {
		this.APP_NAME = APP_NAME;
	}

	public String getMP_CODE() {
		return MP_CODE;
	}

	public void setMP_CODE(String MP_CODE) {
		this.MP_CODE = MP_CODE;
	}

	public String getSEC_VERSION() {
		return SEC_VERSION;
	}

	public void setSEC_VERSION(String SEC_VERSION) {
		this.SEC_VERSION = SEC_VERSION;
	}

	public String getSYS_CODE() {
		return SYS_CODE;
	}

	public void setSYS_CODE(String SYS_CODE) {
		this.SYS_CODE = SYS_CODE;
	}

	public eSafeLib getEsafe() {
		return esafe;
	}

	public void setEsafe(eSafeLib esafe) {
		this.esafe = esafe;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setfPan(String fPan) {
		this.fPan = fPan;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setStorage_Media_Type(String storage_Media_Type) {
		this.storage_Media_Type = storage_Media_Type;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public void setATR(String ATR) {
		this.ATR = ATR;
	}

	public void setSEID(String SEID) {
		this.SEID = SEID;
	}
}
