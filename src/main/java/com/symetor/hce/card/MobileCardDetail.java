/*
 * Every value, limits and amounts included, comes back as a String, so callers parse numbers
 * themselves.
 */
package com.symetor.hce.card;

import java.io.Serializable;

/**
 * 卡片详情：主账户卡号、卡状态和限额
 */
public interface MobileCardDetail extends Serializable {
	String getCardNo();

	String getCardRemainMain();

	String getCardSingleLimit();

	String getCardStatus();

	String getCardTodayLimit();

	String getCardTodayPay();
}
