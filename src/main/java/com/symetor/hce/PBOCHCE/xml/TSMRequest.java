/*
 * Sends transaction messages to the backend at HttpConstants.getUpdateKeyAdr(). Each request
 * builds a header map (txCode, SEID, cardType, optionCode, time, random transNo) and a body map,
 * XmlCreator turns them into XML, and post submits it on a new thread. The reply text or an error
 * marker reaches the caller's Handler as a Message on that handler's looper. DPAN puts its own
 * handler in between to turn the raw reply into a card number first. notifyResult only builds XML
 * and sends nothing.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.constants.HttpConstants;
import com.symetor.hce.PBOCHCE.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * 云支付后台（HttpConstants.getUpdateKeyAdr()）的请求：报文由 XmlCreator 组成
 * Transaction_Header + Transaction_Body，以表单 TXCODE、xmlstr 提交，应答原样交给 handler。
 * 网络失败时 handler 收到 1005（交易明细查询收到原 msgwhat 和 "Network Error!"）。
 */
public class TSMRequest {
	public static final int NETWORK_ERROR = 1005;
	public static final String NETWORK_ERROR_MSG = "Network Error!";

	/**
	 * Only notifyResult uses this field; the static requests pass their own cardType.
	 */
	private String cardType = "";

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * 组装结果通知报文（ICMP04），注销卡片时 oprResult 为 "00"、appState 为 "4"
	 */
	public String notifyResult(String oprResult, String appAid, String pan, String dpan, String processId,
			String appState, String optionCode, Context context) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("oprResult", oprResult);
		body.put("appAid", appAid);
		// String.valueOf turns a null pan, dpan or processId into the text "null", not an empty
		// field.
		body.put("pan", String.valueOf(pan));
		body.put("dpan", String.valueOf(dpan));
		body.put("processId", String.valueOf(processId));
		body.put("appState", appState);
		return new XmlCreator(createHeader("ICMP04", cardType, optionCode), body).GetContent();
	}

	public void doRequestCCB(Context context, String txCode, Handler handler, String requestData, int msgwhat) {
		// Sends requestData unchanged; on failure the handler gets NETWORK_ERROR with an empty
		// obj.
		post(txCode, requestData, handler, msgwhat, NETWORK_ERROR, "");
	}

	/**
	 * 查询卡片信息（IP1002），应答中有开户机构号 branchId
	 */
	public static void QueryCardInfo(MineCard mineCard, Context context, Handler handler, int msgwhat) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("dpan", String.valueOf(mineCard.getdPan()));
		body.put("validDate", String.valueOf(mineCard.getValidDate()));
		// Sends card type "1" and optionCode "0" in the header, and the reply arrives under
		// msgwhat.
		request(context, "IP1002", "1", body, handler, msgwhat);
	}

	/**
	 * 由 dpan 查询实体卡号（IP1003），handler 收到 msgwhat，obj 为实体卡号或失败说明
	 */
	public static void DPAN(Context context, final Handler handler, final int msgwhat, String dpan, String branchId) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("dpan", String.valueOf(dpan));
		body.put("branchId", String.valueOf(branchId));
		// This handler is bound to the caller's looper, so the reply is converted on the thread
		// that will receive the result.
		Handler fpanHandler = new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message out = new Message();
				out.what = msgwhat;
				// A network failure gives the caller a fixed message instead of parsed data. A
				// parse failure passes the exception message, which can be null.
				if (msg.what == NETWORK_ERROR) {
					out.obj = "网络异常";
				} else {
					try {
						out.obj = new XmlProcessor().processFpan((String) msg.obj);
					} catch (Exception e) {
						out.obj = e.getMessage();
					}
				}
				handler.sendMessage(out);
			}
		};
		// Inner what 1 only has to differ from NETWORK_ERROR, because fpanHandler checks no other
		// value.
		request(context, "IP1003", "", body, fpanHandler, 1);
	}

	/**
	 * 交易明细分页查询（IP1001），翻页键取自 cardTradeLogBean
	 */
	public static void QueryTradeLog(String dPan, String itid, CardTradeLogBean bean, Context context, Handler handler,
			int msgwhat, String branchid) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("dpan", String.valueOf(dPan));
		// A null itid or branchid becomes an empty field; the other values go through
		// String.valueOf.
		body.put("itid", itid == null ? "" : itid);
		body.put("branchId", branchid == null ? "" : branchid);
		body.put("startTime", String.valueOf(bean.getStartTime()));
		body.put("endTime", String.valueOf(bean.getEndTime()));
		body.put("pageStaKey", String.valueOf(bean.getInm_page_sta_key()));
		body.put("pageEndKey", String.valueOf(bean.getInm_page_end_key()));
		body.put("pageUpDown", String.valueOf(bean.getInm_page_up_down()));
		body.put("msgStatus", String.valueOf(bean.getInm_msg_status()));
		String xml = new XmlCreator(createHeader("IP1001", "1", "0"), body).GetContent();
		// Unlike the other requests, a failure arrives under the same msgwhat with obj "Network
		// Error!", so the caller must tell the two apart by obj.
		post("IP1001", xml, handler, msgwhat, msgwhat, NETWORK_ERROR_MSG);
	}

	/**
	 * 组装并发送一笔交易，应答以 msgwhat 交给 handler
	 */
	public static void request(Context context, String txCode, String cardType, HashMap<String, String> body,
			Handler handler, int msgwhat) {
		String xml = new XmlCreator(createHeader(txCode, cardType, "0"), body).GetContent();
		post(txCode, xml, handler, msgwhat, NETWORK_ERROR, "");
	}

	private static HashMap<String, String> createHeader(String txCode, String cardType, String optionCode) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("txCode", txCode);
		// SEID is empty while the application instance is not yet set.
		header.put("SEID", YunpayHBApp.mInstance == null ? "" : YunpayHBApp.mInstance.getSEID());
		header.put("cardType", cardType == null ? "" : cardType);
		header.put("optionCode", optionCode == null || optionCode.equals("") ? "0" : optionCode);
		header.put("transTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()));
		// transNo is random from 0000 to 9999, not a counter, so two requests can carry the same
		// value.
		header.put("transNo", String.format(Locale.ENGLISH, "%04d", new Random().nextInt(10000)));
		return header;
	}

	/**
	 * 在后台线程提交；成功时 handler 收到 msgwhat 和应答，失败时收到 errorWhat 和 errorObj
	 */
	private static void post(final String txCode, final String requestData, final Handler handler, final int msgwhat,
			final int errorWhat, final String errorObj) {
		MyLog.i(txCode + " 上送报文，长度 " + (requestData == null ? 0 : requestData.length()));
		// Each request gets its own thread. Nothing limits how many run at once or orders their
		// replies.
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					String response = doPost(txCode, requestData);
					MyLog.i(txCode + " 返回报文，长度 " + (response == null ? 0 : response.length()));
					message.what = msgwhat;
					message.obj = response;
				} catch (Exception e) {
					MyLog.i(txCode + " 请求失败：" + e);
					message.what = errorWhat;
					message.obj = errorObj;
				}
				// The message is sent from the network thread but handled on the handler's looper.
				handler.sendMessage(message);
			}
		}.start();
	}

	private static String doPost(String txCode, String requestData) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpConstants.getUpdateKeyAdr()).openConnection();
		try {
			// Connecting times out after 15 s and each read after 30 s. A timeout throws and is
			// reported under errorWhat.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Both fields are URL-encoded as UTF-8, so characters such as < and & in the XML
			// survive the form. A null requestData throws here and counts as a failure.
			String form = "TXCODE=" + URLEncoder.encode(txCode, "UTF-8") + "&xmlstr="
					+ URLEncoder.encode(requestData, "UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(form.getBytes("UTF-8"));
			os.close();
			// Any status other than 200 counts as a failure, and the body is then not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The whole reply is collected before decoding, so a UTF-8 character split across two
			// 4 KB reads still decodes correctly.
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Runs on both success and failure, so the connection is always disconnected.
			conn.disconnect();
		}
	}
}
