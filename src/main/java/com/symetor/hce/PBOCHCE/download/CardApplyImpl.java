/*
 * Static entry points for applying for credit and debit cards, each delegating to a CreditModel or
 * DebitModel held in one static field per card type. getCreditSMSVerifyCode, getDebitSMSVerifyCode
 * and the two "Trust" calls create a fresh model and replace the held one. The later
 * applyCreditCard, applyDebitCard or getDebitVerifyCode call reuses that model, so it must come
 * after one of the creating calls.
 */
package com.symetor.hce.PBOCHCE.download;

import com.symetor.hce.CallbackAggregation;

public class CardApplyImpl {

    /**
     * Shared by every caller in the process and overwritten by each getDebitSMSVerifyCode or
     * applyDebitCardTrust call, so two debit flows started one after the other continue on the
     * newer model.
     */
    private static DebitModel debitModel;
    private static CreditModel creditModel;

    public static final void applyCreditCard(String SMSCode, CallbackAggregation.ApplyCardCallBack back) {
        // Null here means neither getCreditSMSVerifyCode nor applyCreditCardTrust has run yet; the
        // failure then goes to the callback with code 1002, while the debit path uses code 1.
        if (creditModel != null)
            creditModel.applyCreditCard(SMSCode, back);
        else
            back.onFailure(1002, "调用applyCreditCard方法之前，应该首先调用getCreditSMSVerifyCode方法！");

    }

    public static void applyCreditCardTrust(String cardNo, String cdatemobile, String effectiveDate, String checkWord, String password, String SMSCode, CallbackAggregation.ApplyCardCallBack back) {
        creditModel = new CreditModel();
        creditModel.applyCreditCardTrust(cardNo, cdatemobile, effectiveDate, checkWord, password, SMSCode, back);
    }

    public static final void applyDebitCard(String smsCode, CallbackAggregation.ApplyCardCallBack back) {
        if (debitModel != null)
            debitModel.applyDebitCard(smsCode, back);
        else
            back.onFailure(1, "调用applyDebitCard方法之前，应该首先调用getDebitSMSVerifyCode方法！");
    }

    public static void applyDebitCardTrust(String cardNo, String cdatemobile, String effectiveDate, String password, String smsCode, CallbackAggregation.ApplyCardCallBack back) {
        debitModel = new DebitModel();
        debitModel.applyDebitCardTrust(cardNo, cdatemobile, effectiveDate, password, smsCode, back);
    }



    public static final void getCreditSMSVerifyCode(String cardNo, String SMSCode, String checkWord, String effectiveDate, String password, CallbackAggregation.SMSVerifyCallBack back) {
        creditModel = new CreditModel();
        creditModel.getCreditSMSVerifyCode(cardNo, SMSCode, checkWord, effectiveDate, password, back);
    }

    public static final void getDebitSMSVerifyCode(String cardNo, String cdatemobile, String password, CallbackAggregation.SMSVerifyCallBack back) {
        debitModel = new DebitModel();
        debitModel.getDebitSMSVerifyCode(cardNo, cdatemobile, password, back);
    }

    /**
     * Unlike the apply calls, this does nothing at all when no debit model exists, and it has no
     * callback to report that.
     */
    public static final void getDebitVerifyCode(String smsCode) {
        if (debitModel != null)
            debitModel.getDebitVerifyCode(smsCode);
    }


}
