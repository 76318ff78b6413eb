/*
 * Drives card issuing as a chain of server requests whose replies all return to one main-thread
 * handler. requestSMSCode sends ICMP01 with the shared cardInfo map and keeps panInstCode from the
 * reply. apply sends ICMP02; on success it stores dpan and processId and starts load, which sends
 * ICMP03 for APPLY_TYPES[loadIndex]. Each successful ICMP03 reply is written to the card database
 * and triggers the next load until all three types are done, so the downloads run strictly one
 * after another. Subclasses supply the card kind, header card type and error code used throughout.
 */
package com.symetor.hce.PBOCHCE.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.Response1001;
import com.symetor.hce.PBOCHCE.bean.Response1002;
import com.symetor.hce.PBOCHCE.bean.Response1003;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.UserP6IdHelper;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.HashMap;

/**
 * 开卡流程（借记卡、信用卡共用）：
 * ICMP01 验证卡片并下发短信验证码 -> ICMP02 凭验证码申请，得到 dpan 和 processId ->
 * 依次以 ICMP03 下载 HCE、二维码、光子三种形态的个性化数据和密钥并写入卡库（CTQ 置1）。
 * 写库需要当前用户的 P6 编号（YunpayHBApp.getDefaultCurrentP6）。
 */
abstract class ApplyModel {
	/**
	 * Message codes passed to TSMRequest.request; the handler dispatches replies on them, and
	 * TSMRequest.NETWORK_ERROR is handled as its own case.
	 */
	private static final int SMS_MSG = 2001;
	private static final int APPLY_MSG = 2002;
	private static final int LOAD_MSG = 2003;
	/** 依次下载的卡片形态 */
	private static final String[] APPLY_TYPES = { HCECardModel.APPLY_CARD_HCE, HCECardModel.APPLY_CARD_QR,
			HCECardModel.APPLY_CARD_LIGHT };

	protected final Context mContext = YunpayHBApp.getContext();
	protected final XmlProcessor xmlProcessor = new XmlProcessor();
	protected CallbackAggregation.SMSVerifyCallBack smsCallBack;
	protected CallbackAggregation.ApplyCardCallBack applyCallBack;
	/** 已验证的卡片资料，申请时随 ICMP02 上送 */
	protected final HashMap<String, String> cardInfo = new HashMap<String, String>();
	private String panInstCode;
	private String dpan;
	private String processId;
	/**
	 * Position in APPLY_TYPES of the ICMP03 download in flight; reset to 0 by each successful
	 * ICMP02 reply.
	 */
	private int loadIndex;
	/**
	 * Card row read back after the first successful write; it is what onSuccess finally returns.
	 */
	private HCECardModel hceCard;

	/** 卡种类：借记卡 "01"，信用卡 "02" */
	protected abstract String getCardKind();

	/** 报文头中的卡类型：借记卡 "1"，信用卡 "2" */
	protected abstract String getCardType();

	/** 申请失败时回调的错误码 */
	protected abstract int getErrorCode();

	/**
	 * Runs on the main looper, so every callback below fires on the UI thread; any exception from
	 * parsing or writing lands in the catch and becomes a failure callback.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			try {
				switch (msg.what) {
				// A network error goes to the apply callback when one is set; requestSMSCode
				// clears applyCallBack, so an ICMP01 error goes to the SMS callback instead.
				case TSMRequest.NETWORK_ERROR:
					if (applyCallBack != null)
						applyCallBack.onFailure(getErrorCode(), "网络异常");
					else if (smsCallBack != null)
						smsCallBack.onFailure(getErrorCode(), "网络异常");
					break;
				case SMS_MSG:
					Response1001 r1001 = xmlProcessor.process1001(response);
					if (XmlProcessor.SUCCESS.equals(r1001.getStatusCode())) {
						// Kept for the later ICMP02 body; without a successful ICMP01 this stays
						// null and apply falls back to a fixed code.
						panInstCode = r1001.getPanInsCode();
						smsCallBack.onSuccess(r1001.getPhoneNum());
					} else {
						smsCallBack.onFailure(getErrorCode(), r1001.getStatusInfo());
					}
					break;
				case APPLY_MSG:
					Response1002 r1002 = xmlProcessor.process1002(response);
					if (XmlProcessor.SUCCESS.equals(r1002.getStatusCode())) {
						dpan = r1002.getDpan();
						processId = r1002.getProcessId();
						// Reset before the first download so a repeated apply starts again at the
						// HCE type and reads the card back afresh.
						loadIndex = 0;
						hceCard = null;
						load();
					} else {
						applyCallBack.onFailure(getErrorCode(), r1002.getStatusInfo());
					}
					break;
				case LOAD_MSG:
					Response1003 r1003 = xmlProcessor.process1003(response);
					if (!XmlProcessor.SUCCESS.equals(r1003.getStatusCode())) {
						applyCallBack.onFailure(getErrorCode(), r1003.getStatusInfo());
						return;
					}
					// loadIndex still names the type just requested, because it only advances
					// after the write below succeeds.
					String applyType = APPLY_TYPES[loadIndex];
					String cardNo = getCardNo(r1003.getpCardInfo());
					// The current user's P6 ID is put into the shared holder right before each
					// write.
					UserP6IdHelper.getInstance().setUserP6Id(YunpayHBApp.mInstance.getDefaultCurrentP6());
					boolean isOk = HCECardModel.parsePersonalDataToDB(mContext, r1003.getpCardInfo(), r1003.getHceKey(),
							"", getCardKind(), processId, applyType, panInstCode);
					MyLog.i("个性化数据写库 " + applyType + " " + cardNo + " : " + isOk);
					if (!isOk) {
						applyCallBack.onFailure(getErrorCode(), "卡片数据保存失败");
						return;
					}
					// CTQ is updated only after a successful write, keyed by the 5A card number
					// parsed from the same data.
					HCECardModel.updateCTQ(mContext, cardNo);
					// Only the first written type, HCE, supplies the card returned to the caller.
					if (hceCard == null) {
						hceCard = HCECardModel.getHCECardByCardNo(mContext, cardNo);
					}
					loadIndex++;
					// With three types the sequence is HCE at index 0, QR at 1 and light at 2;
					// after the third write loadIndex becomes 3 and onSuccess fires.
					if (loadIndex < APPLY_TYPES.length) {
						load();
					} else {
						applyCallBack.onSuccess(hceCard);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception without a message yields the generic text; SMS_MSG failures go to
				// the SMS callback, all other codes to the apply callback when one is present.
				String errMsg = TextUtils.isEmpty(e.getMessage()) ? "申请失败" : e.getMessage();
				if (msg.what == SMS_MSG)
					smsCallBack.onFailure(getErrorCode(), errMsg);
				else if (applyCallBack != null)
					applyCallBack.onFailure(getErrorCode(), errMsg);
			}
		}
	};

	/** 个性化数据中 5A 标签的卡号（去掉补位的 F） */
	private static String getCardNo(String tlvString) {
		// Decodes the hex TLV string and returns the first 5A value as hex with every F removed,
		// so data hex 6222021234567890123F gives 6222021234567890123; no 5A tag gives an empty
		// string.
		for (TLVObject tlv : DecodeTLVUtil.decodeTLVData(HandleData.HexString2Bytes(tlvString))) {
			if ("5A".equals(tlv.getTag())) {
				return HandleData.bytesToHexString1(tlv.getData()).replace("F", "");
			}
		}
		return "";
	}

	/** ICMP01：验证卡片资料并下发短信验证码 */
	protected void requestSMSCode(CallbackAggregation.SMSVerifyCallBack back) {
		this.smsCallBack = back;
		this.applyCallBack = null;
		// Sent on a copy so funcCode never enters cardInfo and cannot leak into the later ICMP02
		// body.
		HashMap<String, String> body = new HashMap<String, String>(cardInfo);
		body.put("funcCode", "1");
		TSMRequest.request(mContext, "ICMP01", getCardType(), body, handler, SMS_MSG);
	}

	/** ICMP02：凭短信验证码申请云支付卡 */
	protected void apply(String smsCode, CallbackAggregation.ApplyCardCallBack back) {
		this.applyCallBack = back;
		// Rooted devices and a missing login are refused before any network call, and the callback
		// is invoked synchronously.
		if (YunpayHBApp.mInstance.isPhoneRoot()) {
			back.onFailure(getErrorCode(), YunpayHBApp.ROOT_MSG_APPLY_CARD_DIALOG);
			return;
		}
		if (TextUtils.isEmpty(YunpayHBApp.mInstance.getDefaultCurrentP6())) {
			back.onFailure(getErrorCode(), "用户未登录");
			return;
		}
		HashMap<String, String> body = new HashMap<String, String>(cardInfo);
		body.put("authCode", smsCode == null ? "" : smsCode);
		// A null SMS code is sent as an empty string; without a panInstCode from ICMP01, as in the
		// one-step trust flows, the fixed code is used.
		body.put("panInstCode", TextUtils.isEmpty(panInstCode) ? "310210000" : panInstCode);
		body.put("cardTypeCode", getCardKind());
		body.put("userP6Id", YunpayHBApp.mInstance.getDefaultCurrentP6());
		TSMRequest.request(mContext, "ICMP02", getCardType(), body, handler, APPLY_MSG);
	}

	/** ICMP03：下载 APPLY_TYPES[loadIndex] 形态的个性化数据 */
	private void load() {
		// The body carries only the identifiers from ICMP02 plus the current type, not the card
		// details.
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("dpan", dpan);
		body.put("processId", processId);
		body.put("applyType", APPLY_TYPES[loadIndex]);
		TSMRequest.request(mContext, "ICMP03", getCardType(), body, handler, LOAD_MSG);
	}
}
