/*
 * Declares the card wallet operations for cloud payment: setup and teardown, HCE support and
 * default-app checks, card lists and counts, the default card and pay mode, card application with
 * SMS verification, account queries, transfers, key updates, trade logs, QR and light payment, and
 * server push handling. Every method that takes a CallbackAggregation callback returns void, so
 * results of those calls can reach the caller only through the callback. getFpan instead takes an
 * Android Handler and a message code.
 */
package com.symetor.hce;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.card.MobileCard;

import java.util.List;

/**
 * 云支付（HCE、二维码、光子）卡片钱包接口，由 YunpayHBFactory.getInstance() 取得
 */
public interface YunpayHBInterface {

	void init(Context context);

	void stopService();

	boolean isDeviceSupportHCE();

	void setDefaultHCEAPP(Activity activity);

	MobileCard getDefaultPayCard();

	boolean setDefaultPayCard(String crn);

	void setTradeCallback(CallbackAggregation.TradeCallback tc);

	int getHCECardCount();

	List<MobileCard> getHCECardList();

	StateConstants.PayModel getHCEPayMode();

	boolean setHCEPayMode(StateConstants.PayModel mode);

	List<MobileCard> getLightCardList();

	List<MobileCard> getMobileCardList();

	List<MobileCard> getQRCardList();

	int getMobileCardCount();

	/**
	 * Takes only an issuing user id, unlike applyDebitCardTrust, which takes identity, phone and
	 * verification data.
	 */
	void applyDebitCard(String issueUserId, CallbackAggregation.ApplyCardCallBack applyCardCallBack);

	void applyDebitCardTrust(String serialNumber, String IDtype, String IDnumber, String phoneNo, String verifyCode,
			CallbackAggregation.ApplyCardCallBack applyCardCallBack);

	void applyCreditCard(String issueUserId, CallbackAggregation.ApplyCardCallBack applyCardCallBack);

	/**
	 * Unlike the other verification-code requests it takes no callback, so this interface gives
	 * the caller no result for it.
	 */
	void getDebitVerifyCode(String mobielNum);

	void getCreditSMSVerifyCode(String cardName, String certType, String certNo, String mobileNo, String accountNo,
			CallbackAggregation.SMSVerifyCallBack creditCardApplySMSVerifycb);

	void getDebitMainInfo(HCECardModel mMineCard, CallbackAggregation.DebitMainInfoCallBack callBack, String type, boolean isIC);

	void getCrebitMainInfo(HCECardModel mMineCard, CallbackAggregation.CrebitMainInfoCallBack callBack, String type, boolean isIC);

	void deleteAbnormalCards(Context context, CallbackAggregation.DeleteAbnormalCallBack callBack);

	void transferWithinBank(HCE001 mHce001, CallbackAggregation.TransferCallBack back, String transferInCardNo, String amount,
			String userPhone);

	void updateKey(String serialNumber, CallbackAggregation.UpdateKeyCallback updateKeyCallback);

	/**
	 * Takes the ShouldUpdateDapnBean that XmlProcessor.processUpdateKey builds from a key-download
	 * reply, whereas updateKey starts from a serial number.
	 */
	void updateKeyNew(ShouldUpdateDapnBean updateDapnBean, CallbackAggregation.UpdateKeyCallback updateKeyCallback);

	/**
	 * TIME1 and TIME2 are plain strings; their format is not fixed by this interface.
	 */
	void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo callBack, String sceneStatus, String fList, String TIME1,
			String TIME2, String extraParam, boolean isIC);

	void lightPay(String QrContent, CallbackAggregation.LightPayUICallBack callBack);

	void verifyCardPayPassword(MineCard card, String inputPassword, CallbackAggregation.VerifyCardPayPasswordCallback callback,
			boolean isDebit);

	void generateQRBitmap(String QrContent, CallbackAggregation.generateQRBitmapCallBack callBack);

	/**
	 * One of the few synchronous calls: the serial number is returned directly.
	 */
	String generateSerialNo(String cardNumber);

	void getFpan(Context getFpanActivity, Handler handler, int msg, String pan, String cardId);

	void handleServerPushMsg(String msg);

	void getDebitSMSVerifyCode(String serialNumber, String IDnumber, String phoneNo,
			CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack);

	/**
	 * Needs an SMS verification code in addition to the fields applyDebitCardTrust takes.
	 */
	void applyCreditCardTrust(String serialNumber, String IDtype, String IDnumber, String phoneNo, String verifyCode,
			String smsVerifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack);
}
