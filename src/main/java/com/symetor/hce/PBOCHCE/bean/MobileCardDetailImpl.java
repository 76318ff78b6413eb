/*
 * Implements MobileCardDetail with public string fields for card number, status, single and daily
 * limits, today's spend and remaining amount. The interface getters return these fields as stored.
 * An instance can be built empty with fields assigned afterwards, or built with all six values
 * through the full constructor.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.card.MobileCardDetail;

public class MobileCardDetailImpl implements MobileCardDetail{
	private static final long serialVersionUID = 5128329606280819350L;
	
	public String cardNo;
	public String cardStatus;
	public String	cardSingleLimit;
	public String 	cardTodayLimit;
	public String 	cardTodayPay;
	public String 	cardRemainMain;
	
	public MobileCardDetailImpl() {
		
	}
	
	@Override
	public String getCardNo(){
		return this.cardNo;
	}
	
	@Override
	public String getCardRemainMain() {
		return cardRemainMain;
	}

	@Override
	public String getCardSingleLimit() {
		return cardSingleLimit;
	}

	@Override
	public String getCardStatus() {
		return cardStatus;
	}

	@Override
	public String getCardTodayLimit() {
		return cardTodayLimit;
	}

	@Override
	public String getCardTodayPay() {
		return cardTodayPay;
	}


	/**
	 * Arguments are stored in the order given. All six are Strings, so swapped limit or amount
	 * values pass without any error.
	 */
	public MobileCardDetailImpl(String cardNo, String cardStatus, String cardSingleLimit, String cardTodayLimit, String cardTodayPay, String cardRemainMain) {
		super();
		this.cardNo = cardNo;
		this.cardStatus = cardStatus;
		this.cardSingleLimit = cardSingleLimit;
		this.cardTodayLimit = cardTodayLimit;
		this.cardTodayPay = cardTodayPay;
		this.cardRemainMain = cardRemainMain;
	}



}
