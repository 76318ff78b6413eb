/*
 * Models one cloud-payment card on the phone: what kind it is, whether it was applied for as an
 * HCE, QR or light card, and display data such as nick name, holder, balance and validity.
 * getCardDetail, getTradeLog and deleteCard return void and answer through CallbackAggregation
 * callbacks; the latter two also take a MobileCardDetail.
 */
package com.symetor.hce.card;

import com.symetor.hce.CallbackAggregation;

import java.io.Serializable;

/**
 * 手机上的一张云支付卡
 */
public interface MobileCard extends Serializable {

	enum CardKind {
		Debit, Credit, VISA
	}

	enum ApplyCardType {
		HCE, QR, LIGHT
	}

	void getCardDetail(CallbackAggregation.CardDetailCallback callback, String userP6Id);

	void getTradeLog(MobileCardDetail mobileCardDetail, CallbackAggregation.TradeLogCallBack mTradeLogCallBack);

	void deleteCard(MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback deleteCardCallback);

	CardKind getCardKind();

	ApplyCardType getApplyCardType();

	boolean setNickName(String newName);

	String getCardMACARDNO();

	int getCardSTATUS();

	String getCardprocessId();

	String getNickName();

	String getCardHolderName();

	String getCardPanInstCode();

	String getCardAcc_Amount();

	String getValidTime();

	String getCardCTQ();

	String getDpan();
}
