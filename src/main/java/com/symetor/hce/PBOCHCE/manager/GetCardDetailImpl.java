/*
 * Queries HCE006 for one card and turns a successful reply into a MobileCardDetailImpl built from
 * six reply fields. The reply handler is created per call on the main looper, so the callback runs
 * on the UI thread.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.MobileCardDetailImpl;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;

import java.util.HashMap;

/**
 * 卡片详情（HCE006）：主账户卡号、卡状态、单笔限额、日累计限额、今日已付和余额
 */
public class GetCardDetailImpl {
	private static final int DETAIL_MSG = 3401;

	public void getCardDetail(MobileCard card, final CallbackAggregation.CardDetailCallback callback, String userP6Id) {
		HashMap<String, String> body = new HashMap<String, String>();
		// String.valueOf turns a null dpan, pan or userP6Id into the text "null" rather than
		// failing.
		body.put("dpan", String.valueOf(card.getDpan()));
		body.put("pan", String.valueOf(card.getCardMACARDNO()));
		body.put("userP6Id", String.valueOf(userP6Id));
		// Credit cards use header type 2; every other kind uses 1.
		String cardType = card.getCardKind() == MobileCard.CardKind.Credit ? "2" : "1";
		TSMRequest.request(YunpayHBApp.getContext(), "HCE006", cardType, body, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only DETAIL_MSG carries a reply; any other code is reported as a network error,
				// 1004.
				if (msg.what != DETAIL_MSG) {
					callback.onFailure(1004, "网络异常");
					return;
				}
				try {
					HashMap<String, String> map = new XmlProcessor().processResponse((String) msg.obj);
					// A non-success statusCode passes the server's statusInfo through with 1001.
					if (!XmlProcessor.SUCCESS.equals(map.get("statusCode"))) {
						callback.onFailure(1001, map.get("statusInfo"));
						return;
					}
					callback.onSuccess(new MobileCardDetailImpl(map.get("pan"), map.get("cardStatus"),
							map.get("singleLimit"), map.get("todayLimit"), map.get("todayPay"), map.get("balance")));
				} catch (Exception e) {
					// A parse exception also gives 1001, with a fixed text.
					callback.onFailure(1001, "查询失败");
				}
			}
		}, DETAIL_MSG);
	}
}
