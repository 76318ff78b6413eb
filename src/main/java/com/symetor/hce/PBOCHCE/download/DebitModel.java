/*
 * Issues debit cards through the shared apply flow with card kind 01, header type 1 and error code
 * 1. The two-step flow stores card number, phone and password, then requests an SMS code;
 * applyDebitCard sends that code with the same cardInfo.
 */
package com.symetor.hce.PBOCHCE.download;

import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;

/**
 * 借记卡开卡：卡号、手机号和取款密码验证后下发短信验证码，再凭验证码申请
 */
public class DebitModel extends ApplyModel {

	@Override
	protected String getCardKind() {
		return "01";
	}

	@Override
	protected String getCardType() {
		return "1";
	}

	@Override
	protected int getErrorCode() {
		return 1;
	}

	public void getDebitSMSVerifyCode(String cardNo, String cdatemobile, String password,
			CallbackAggregation.SMSVerifyCallBack back) {
		cardInfo.put("pan", cardNo);
		cardInfo.put("msisdn", cdatemobile);
		cardInfo.put("PSWD", password);
		requestSMSCode(back);
	}

	/**
	 * 重新下发短信验证码；mobileNum 不为空时改发到该号码。结果交给原来的短信回调
	 */
	public void getDebitVerifyCode(String mobileNum) {
		// An empty number keeps the phone already stored, so the resend goes to the previous
		// msisdn.
		if (!TextUtils.isEmpty(mobileNum)) {
			cardInfo.put("msisdn", mobileNum);
		}
		// Reuses the callback from the last SMS request, so the caller hears the result through
		// it.
		requestSMSCode(smsCallBack);
	}

	public void applyDebitCard(String smsCode, CallbackAggregation.ApplyCardCallBack back) {
		apply(smsCode, back);
	}

	/**
	 * 一步申请：卡片资料和短信验证码一同上送
	 */
	public void applyDebitCardTrust(String cardNo, String cdatemobile, String effectiveDate, String password,
			String smsCode, CallbackAggregation.ApplyCardCallBack back) {
		// Adds expDate to the fields and skips ICMP01, so ICMP02 goes out with the fallback
		// institution code unless an earlier SMS request set one.
		cardInfo.put("pan", cardNo);
		cardInfo.put("msisdn", cdatemobile);
		cardInfo.put("expDate", effectiveDate);
		cardInfo.put("PSWD", password);
		apply(smsCode, back);
	}
}
