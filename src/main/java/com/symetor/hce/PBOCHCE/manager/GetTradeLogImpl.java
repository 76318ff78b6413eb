/*
 * Fetches one month of transactions for a card's main account number and hands the caller the list
 * of strings from the reply groups; the no-record error from CardTradeLogImpl is mapped to an
 * empty list instead of a failure.
 */
package com.symetor.hce.PBOCHCE.manager;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.card.MobileCardDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 卡片最近一个月的交易记录：以主账户卡号做一次交易明细查询（CardTradeLogImpl），每条记录一个字符串
 */
public class GetTradeLogImpl {

	public void getTradeLog(MobileCardDetail mobileCardDetail, final CallbackAggregation.TradeLogCallBack mTradeLogCallBack) {
		// Dates are yyyyMMdd; the end is today and the start one calendar month earlier, with
		// Calendar clamping the day, so a run on the 31st starts on the last day of a shorter
		// previous month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		String endTime = sdf.format(calendar.getTime());
		calendar.add(Calendar.MONTH, -1);
		String startTime = sdf.format(calendar.getTime());
		CardTradeLogImpl.getInstance(true).getCardTradeLogInfo(new CallbackAggregation.QueryTradeLogInfo() {
			@Override
			public void onSuccess(CardTradeLogBean cardTradeLogBean) {
				mTradeLogCallBack.onSuccess(cardTradeLogBean.getGroups());
			}

			@Override
			public void onFailure(String errMsg) {
				// 没有 GROUP 即没有交易记录
				if (CardTradeLogImpl.ERRORMSG.equals(errMsg))
					mTradeLogCallBack.onSuccess(new ArrayList<String>());
				else
					mTradeLogCallBack.onFailure(errMsg);
			}
		}, startTime, endTime, mobileCardDetail.getCardNo(), "", "");
	}
}
