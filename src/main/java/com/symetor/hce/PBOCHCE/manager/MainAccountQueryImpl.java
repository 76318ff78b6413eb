/*
 * Queries HCE001 for a stored card's main account. query builds the request from the card's 5A
 * number and main account number, result reduces any reply to either the success map or null, and
 * the two public methods wrap that map with local card fields into an HCE001 for debit or a
 * MineCard for credit. Each call creates its own main-looper handler, so callbacks run on the UI
 * thread.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.HashMap;

/**
 * 主账户查询（HCE001）：借记卡得到余额和开户机构，信用卡另有取现额度、还款金额和还款日
 */
public class MainAccountQueryImpl {
	private static final int QUERY_MSG = 3201;

	/**
	 * The cardType argument is the header type, 1 for debit and 2 for credit, set by the caller
	 * rather than read from the card.
	 */
	private void query(HCECardModel card, String cardType, String type, boolean isIC, Handler handler) {
		HashMap<String, String> body = new HashMap<String, String>();
		// String.valueOf sends a null field as the text "null".
		body.put("dpan", String.valueOf(card.CARDNO_5A));
		body.put("pan", String.valueOf(card.MACARDNO));
		// A null type goes out as an empty string; isIC is sent as 1 or 0.
		body.put("type", type == null ? "" : type);
		body.put("isIC", isIC ? "1" : "0");
		TSMRequest.request(YunpayHBApp.getContext(), "HCE001", cardType, body, handler, QUERY_MSG);
	}

	/**
	 * 成功时返回业务报文，失败时返回 null
	 */
	private static HashMap<String, String> result(Message msg) {
		// Collapses every failure, whether a non-QUERY_MSG code, a parse exception or a
		// non-success status, into null, so both callers report one fixed text.
		if (msg.what != QUERY_MSG)
			return null;
		try {
			HashMap<String, String> map = new XmlProcessor().processResponse((String) msg.obj);
			return XmlProcessor.SUCCESS.equals(map.get("statusCode")) ? map : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Combines server fields (pan, balance, branchId, cardStatus) with the card's own 5A number
	 * and 5F24 expiry.
	 */
	public void getDebitMainInfo(final HCECardModel mMineCard, final CallbackAggregation.DebitMainInfoCallBack callBack,
			String type, boolean isIC) {
		query(mMineCard, "1", type, isIC, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				HashMap<String, String> map = result(msg);
				if (map == null) {
					callBack.onFailure("查询失败");
					return;
				}
				HCE001 hce001 = new HCE001();
				hce001.setdPan(mMineCard.CARDNO_5A);
				hce001.setMainAccount(map.get("pan"));
				hce001.setBalance(map.get("balance"));
				hce001.setBranchId(map.get("branchId"));
				hce001.setValidDate(mMineCard.EXPRDATE_5F24);
				hce001.setCardStatus(map.get("cardStatus"));
				callBack.onSuccess(hce001);
			}
		});
	}

	/**
	 * Same query with header type 2; the MineCard also takes kind and nickname from the local
	 * card, and cashLimit, repayAmount and repayDate from the reply.
	 */
	public void getCrebitMainInfo(final HCECardModel mMineCard, final CallbackAggregation.CrebitMainInfoCallBack callBack,
			String type, boolean isIC) {
		query(mMineCard, "2", type, isIC, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				HashMap<String, String> map = result(msg);
				if (map == null) {
					callBack.onFailure("查询失败");
					return;
				}
				MineCard mineCard = new MineCard();
				mineCard.setdPan(mMineCard.CARDNO_5A);
				mineCard.setfPan(map.get("pan"));
				mineCard.setCardKind(mMineCard.CARDKIND);
				mineCard.setNickName(mMineCard.getNickName());
				mineCard.setValidDate(mMineCard.EXPRDATE_5F24);
				// The reply's branchId is stored as the institution code.
				mineCard.setPanInstCode(map.get("branchId"));
				mineCard.setCardStatus(map.get("cardStatus"));
				mineCard.setAccAmount(map.get("balance"));
				mineCard.quxianedu = map.get("cashLimit");
				mineCard.huankuan = map.get("repayAmount");
				mineCard.huankuanriqi = map.get("repayDate");
				callBack.onSuccess(mineCard);
			}
		});
	}
}
