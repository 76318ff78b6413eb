/*
 * Declares the steps for putting a card on a wrist band and taking it off: reading its cards, a
 * two-step issue with Credit twins that take extra card fields, a result notice, and deletion.
 * Most steps report to a Handler under a message code the caller picks; only the two apply steps
 * take a DebitApplyCallback and a CCBWristBandInterface.
 */
package com.symetor.card;

import android.app.Activity;
import android.os.Handler;

import c.CardInfo2;
import c.DebitApplyCallback;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.bean.BlueDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环借记卡的开卡与删卡
 */
public interface BraceletDownLoadDebitCard {

	/**
	 * Takes a Boolean, not a boolean, so callers may pass null.
	 */
	void setLog(Boolean isLog);

	/**
	 * 读取手环上的卡片
	 */
	List<CardInfo2> getCardInfo(Activity activity, BlueDevice device, String localKey, String checksum);

	/**
	 * 第一步：验证持卡人身份并发送短信验证码，结果交给 netHandler
	 */
	void verifyIDAndGetSMS(Activity mActivity, String Card_Type, String fPan, String PhoneNo, String Storage_Media_Type,
			String TimeStamp, Handler netHandler, int NetMsgwhat);

	/**
	 * The credit-card counterpart of verifyIDAndGetSMS, with ValidDate and Cvv2 added. Note that
	 * TimeStamp comes before Storage_Media_Type here, unlike the debit step.
	 */
	void CreditVerifyIDAndGetSMS(Activity mActivity, String Card_Type, String fPan, String ValidDate, String Cvv2,
			String PhoneNo, String TimeStamp, String Storage_Media_Type, Handler netHandler, int NetMsgwhat);

	/**
	 * 第二步：验证有效期和 CVN2 并申请卡片，之后下载脚本写卡、通知结果，进度和结果交给 applycallback
	 */
	void verifyInfoAndappApply(String Vcard_ValidDate, String Vcard_Cvd, String SEID_NEW, String Card_Type,
			String TimeStamp, String atr, CCBWristBandInterface ccbapi, Activity mActivity,
			DebitApplyCallback applycallback);

	/**
	 * The credit-card counterpart of verifyInfoAndappApply, with the same parameters in the same
	 * order.
	 */
	void CreditVerifyInfoAndappApply(String Vcard_ValidDate, String Vcard_Cvd, String SEID_NEW, String Card_Type,
			String TimeStamp, String atr, CCBWristBandInterface ccbapi, Activity mActivity,
			DebitApplyCallback applycallback);

	/**
	 * Takes status, Dpan, panInstCode, processId and the download type details, plus netHandler
	 * and NetMsgwhat like the other Handler-based steps.
	 */
	void notifyResult(String status, String Dpan, String panInstCode, String processId, String downloadType,
			String downloadTypedetain, Activity mActivity, Handler netHandler, int NetMsgwhat);

	/**
	 * 删除手环上的卡片，结果交给 netHandler
	 */
	void deleteAPP(String SEID, String Dpan, String fPan, String panInstCode, String appAid, String reserved,
			String batchSeq, ArrayList<String> cardResponseList, String ATR, CCBWristBandInterface ccbapi,
			String Card_Type, Activity mActivity, Handler netHandler, int NetMsgwhat);
}
