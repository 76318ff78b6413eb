/*
 * A singleton facade that implements YunpayHBInterface by passing each call to card, application,
 * trade and key helpers. Most methods are one-line pass-throughs to static helpers. A few create a
 * new helper object for each call, so no request state is kept between calls. The state it shares
 * lives outside this class: setTradeCallback writes a static field on PBOCApp, and the pay-mode
 * methods read and write through YunpayHBApp.mInstance. The QR, light-pay and serial-number
 * methods use YunpayHBApp.getContext() instead of a context from the caller.
 */
package com.symetor.hce.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.download.CardApplyImpl;
import com.symetor.hce.PBOCHCE.manager.CardFpanImpl;
import com.symetor.hce.PBOCHCE.manager.CardManagerImpl;
import com.symetor.hce.PBOCHCE.manager.CardTradeLogImpl;
import com.symetor.hce.PBOCHCE.manager.DeleteAbnormalCardsImpl;
import com.symetor.hce.PBOCHCE.manager.MainAccountQueryImpl;
import com.symetor.hce.PBOCHCE.manager.TransferWithinBank;
import com.symetor.hce.PBOCHCE.manager.UpdateKeyImpl;
import com.symetor.hce.PBOCHCE.manager.VerifyPwdImpl;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.YunpayHBInterface;
import com.symetor.hce.card.MobileCard;

import java.util.List;

public class YunpayHBImpl implements YunpayHBInterface {

	/**
	 * Holds the single instance. It is null until getInstance first runs.
	 */
	public static YunpayHBImpl mInstance;
	EditText pwd;
	public CallbackAggregation.SMSVerifyCallBack svcb;

	private YunpayHBImpl() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static YunpayHBImpl getInstance() {
		if(mInstance == null)
			mInstance = new YunpayHBImpl();
		return mInstance;
	}

	@Override
	public void init(Context context) {
		YunpayHBApp.init(context);
	}
	
	@Override
	public void stopService() {
		YunpayHBApp.stopService();
	}

	@Override
	public boolean isDeviceSupportHCE() {
		return CardManagerImpl.isDeviceSupportHCE();
	}

	@Override
	public void setDefaultHCEAPP(Activity activity) {
		CardManagerImpl.setDefaultHCEAPP(activity);
	}

	@Override
	public MobileCard getDefaultPayCard() {
		return CardManagerImpl.getDefaultPayCard();
	}

	@Override
	public boolean setDefaultPayCard(String crn) {
		return CardManagerImpl.setDefaultPayCard(crn);
	}

	@Override
	public void setTradeCallback(CallbackAggregation.TradeCallback tc) {
		// The callback goes into a static field, so one callback serves the whole process. Each
		// call replaces the one set before it.
		PBOCApp.tradeCallback = tc;
	}

	@Override
	public int getHCECardCount() {
		return CardManagerImpl.getHCECardCount();
	}

	@Override
	public List<MobileCard> getHCECardList() {
		return CardManagerImpl.getHCECardList();
	}

	@Override
	public StateConstants.PayModel getHCEPayMode() {
		// Reads YunpayHBApp.mInstance directly, so this throws NullPointerException if that
		// instance has not been set.
		return YunpayHBApp.mInstance.getPayMode();
	}

	@Override
	public boolean setHCEPayMode(StateConstants.PayModel mode) {
		YunpayHBApp.mInstance.setPayMode(mode);
		// Returns true in every case, so the result does not show whether setPayMode changed
		// anything.
		return true;
	}

	@Override
	public List<MobileCard> getLightCardList() {
		return CardManagerImpl.getLightCardList();
	}

	@Override
	public List<MobileCard> getMobileCardList() {
		return CardManagerImpl.getMobileCardList();
	}

	@Override
	public List<MobileCard> getQRCardList() {
		return CardManagerImpl.getQRCardList();
	}

	@Override
	public int getMobileCardCount() {
		return CardManagerImpl.getMobileCardCount();
	}

	@Override
	public void applyDebitCard(String issueUserId, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
		CardApplyImpl.applyDebitCard(issueUserId, applyCardCallBack);
	}
	@Override
	public void applyDebitCardTrust(String serialNumber,String IDtype, String IDnumber,String phoneNo, String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
		CardApplyImpl.applyDebitCardTrust(serialNumber,IDtype, IDnumber,phoneNo, verifyCode, applyCardCallBack);
	}

	@Override
	public void applyCreditCard(String issueUserId, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
		CardApplyImpl.applyCreditCard(issueUserId, applyCardCallBack);
	}

	@Override
	public void getDebitVerifyCode(String mobielNum) {
		CardApplyImpl.getDebitVerifyCode(mobielNum);
	}
	
	@Override
	public void getCreditSMSVerifyCode(String cardName, String certType, String certNo, String mobileNo,
														 String accountNo, CallbackAggregation.SMSVerifyCallBack creditCardApplySMSVerifycb) {
		CardApplyImpl.getCreditSMSVerifyCode(cardName,certType,certNo,mobileNo,accountNo,creditCardApplySMSVerifycb);
	}
	@Override
	public void getDebitMainInfo(HCECardModel mMineCard, CallbackAggregation.DebitMainInfoCallBack callBack, String type,boolean isIC) {
		// A new MainAccountQueryImpl is built for each query, so nothing carries over between
		// calls.
		new MainAccountQueryImpl().getDebitMainInfo(mMineCard,callBack,type,isIC);
	}
	@Override
	public void getCrebitMainInfo(HCECardModel mMineCard, CallbackAggregation.CrebitMainInfoCallBack callBack,String type,boolean isIC) {
		new MainAccountQueryImpl().getCrebitMainInfo(mMineCard,callBack,type,isIC);
	}
	@Override
	public void deleteAbnormalCards(Context context, CallbackAggregation.DeleteAbnormalCallBack callBack) {
		new DeleteAbnormalCardsImpl().deleteAbnormalCards(context,callBack);
	}
	@Override
	public void transferWithinBank(HCE001 mHce001,CallbackAggregation.TransferCallBack back,String transferInCardNo,String amount,String userPhone) {
		new TransferWithinBank().transfer(mHce001,back,transferInCardNo,amount,userPhone);
	}
	@Override
	public void updateKey(String serialNumber, CallbackAggregation.UpdateKeyCallback updateKeyCallback) {
		UpdateKeyImpl.updateKey(serialNumber,updateKeyCallback);
	}
	@Override
	public void updateKeyNew(ShouldUpdateDapnBean updateDapnBean, CallbackAggregation.UpdateKeyCallback updateKeyCallback) {
		UpdateKeyImpl.updateKeyNew(updateDapnBean,updateKeyCallback);
	}
	@Override
	public void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo callBack,String sceneStatus,String fList,String TIME1,String TIME2,String extraParam,boolean isIC) {
		// isIC is used only to choose which CardTradeLogImpl instance to get. It is not passed to
		// getCardTradeLogInfo.
		CardTradeLogImpl.getInstance(isIC).getCardTradeLogInfo(callBack,sceneStatus,fList,TIME1,TIME2,extraParam);
	}
	@Override
	public void lightPay(String QrContent, CallbackAggregation.LightPayUICallBack callBack){
		// Passes the application context from YunpayHBApp, not a context supplied by the caller.
		QR_LIGHTKeyModel.Util.lightPay(YunpayHBApp.getContext(),QrContent,callBack);
	}

	@Override
	public void verifyCardPayPassword(MineCard card, final String inputPassword, final CallbackAggregation.VerifyCardPayPasswordCallback callback, boolean isDebit) {
		VerifyPwdImpl.VerifyPwd(card,inputPassword,callback,isDebit);
	}

	@Override
	public void generateQRBitmap(String QrContent, final  CallbackAggregation.generateQRBitmapCallBack callBack) {
		// The QR bitmap width is four fifths of the default display width, rounded down by the int
		// cast. For example, a 1080 px wide display gives 864 px.
		WindowManager wm = (WindowManager)YunpayHBApp.getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = (int)(wm.getDefaultDisplay().getWidth() * 4.0F / 5.0F);
		QR_LIGHTKeyModel.Util.generateQRBitmap(YunpayHBApp.getContext(),QrContent,width,callBack);

	}
	
	@Override
	public String generateSerialNo(String cardNumber) {
		// The serial number is produced from the card number alone, with the application context
		// supplied here.
		return QR_LIGHTKeyModel.generateSerialNumber(YunpayHBApp.getContext(), cardNumber);
	}

	 /**
     * 获取fpan
     * @param pan  卡号
     * @param cardId 卡片编号
     */
	@Override
	public void getFpan(Context getFpanActivity, Handler handler, int msg, String pan, String cardId) {
		// Each request uses a new CardFpanImpl. The handler and msg values are passed on
		// unchanged.
		new CardFpanImpl().getFpan(getFpanActivity,handler,msg,pan,cardId);
	}

	@Override
	public void handleServerPushMsg(String msg) {
		
	}

    @Override
    public void getDebitSMSVerifyCode(String serialNumber, String IDnumber, String phoneNo, CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack) {
        // Forwards the serial number, ID number and phone number in the same order it receives
        // them.
        CardApplyImpl.getDebitSMSVerifyCode(serialNumber,IDnumber,phoneNo,smsVerifyCallBack);

    }

	@Override
	public void applyCreditCardTrust(String serialNumber, String IDtype, String IDnumber, String phoneNo, String verifyCode, String smsVerifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
		// Same as applyDebitCardTrust, but it also forwards the SMS verification code.
		CardApplyImpl.applyCreditCardTrust(serialNumber,IDtype,IDnumber,phoneNo,verifyCode,smsVerifyCode,applyCardCallBack);

	}



}
