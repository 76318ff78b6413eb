/*
 * Issues credit cards through the shared apply flow with card kind 02, header type 2 and error
 * code 1002. Card details are put into cardInfo before either the two-step flow
 * (getCreditSMSVerifyCode then applyCreditCard) or the one-step applyCreditCardTrust.
 */
package com.symetor.hce.PBOCHCE.download;

import com.symetor.hce.CallbackAggregation;

/**
 * 信用卡开卡：卡号、CVN2、有效期和密码验证后向 SMSCode 所给手机号下发短信验证码，再凭验证码申请
 */
public class CreditModel extends ApplyModel {

	@Override
	protected String getCardKind() {
		return "02";
	}

	@Override
	protected String getCardType() {
		return "2";
	}

	@Override
	protected int getErrorCode() {
		return 1002;
	}

	public void getCreditSMSVerifyCode(String cardNo, String SMSCode, String checkWord, String effectiveDate,
			String password, CallbackAggregation.SMSVerifyCallBack back) {
		cardInfo.put("pan", cardNo);
		// The parameter named SMSCode is stored as msisdn, the phone number sent with ICMP01.
		cardInfo.put("msisdn", SMSCode);
		cardInfo.put("CVN2", checkWord);
		cardInfo.put("expDate", effectiveDate);
		cardInfo.put("PSWD", password);
		requestSMSCode(back);
	}

	public void applyCreditCard(String SMSCode, CallbackAggregation.ApplyCardCallBack back) {
		// Reuses the card details left in cardInfo by the earlier SMS request.
		apply(SMSCode, back);
	}

	public void applyCreditCardTrust(String cardNo, String cdatemobile, String effectiveDate, String checkWord,
			String password, String SMSCode, CallbackAggregation.ApplyCardCallBack back) {
		// Fills the same fields as the two-step flow and goes straight to ICMP02 without ICMP01.
		cardInfo.put("pan", cardNo);
		cardInfo.put("msisdn", cdatemobile);
		cardInfo.put("expDate", effectiveDate);
		cardInfo.put("CVN2", checkWord);
		cardInfo.put("PSWD", password);
		apply(SMSCode, back);
	}
}
