/*
 * Produces payment tags for a card looked up by its number. It joins the terminal fields of the
 * tag info into one hex string and has PBOCApp generate a cryptogram over those bytes. It then
 * serialises card data plus the result as a JSON object keyed by tag name. An unknown card or
 * input of the wrong length throws before any cryptogram is made.
 */
package com.unionpay.mobile.android.hce.service;

import android.content.Context;

import com.symetor.hce.PBOCHCE.bean.UnionTagInfo;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * getPayInfo 的支付数据：用卡片的下一把 LUK 对银联给出的终端数据计算 ARQC（经 PBOCApp，
 * 用过的密钥作废，可用密钥不足时启动密钥更新），返回以标签为键的 JSON
 */
public class UpdateKeyHelper {

	public String updateKeys(String token, UnionTagInfo info, Context context) throws Exception {
		HCECardModel card = HCECardModel.getHCECardByCardNo(context, token);
		if (card == null) {
			throw new Exception("卡片不存在");
		}
		byte[] txData = HandleData.HexString2Bytes(info.amount + info.otherAmount + info.countryCode + info.tvr
				+ info.currencyCode + info.transDate + info.transType + info.unpredictableNumber);
		// The eight hex strings together must decode to exactly 29 bytes, that is 58 hex digits;
		// any other total length fails the whole call.
		if (txData.length != 29) {
			throw new Exception("tagInfo 长度不符");
		}
		// tradeType is static, so it is set before the app is created and is shared with every
		// other PBOCApp use in the process.
		PBOCApp.tradeType = HCECardModel.APPLY_CARD_HCE;
		PBOCApp app = new PBOCApp();
		app.onCreate();
		String atcAc = HandleData.bytesToHexString1(app.generateAC(context, card, txData, (byte) 0x80));
		Map<String, String> tags = new HashMap<String, String>();
		tags.put("5A", card.CARDNO_5A);
		tags.put("57", HandleData.bytesToHexString1(card.TRACK2_57));
		tags.put("5F34", HandleData.bytesToHexString1(card.PSN_5F34));
		tags.put("82", HandleData.bytesToHexString1(card.AIP_82));
		// The first four hex digits (two bytes) go to 9F36 and the rest to 9F26; for example,
		// 000A1122334455667788 gives 000A and 1122334455667788.
		tags.put("9F36", atcAc.substring(0, 4));
		tags.put("9F26", atcAc.substring(4));
		tags.put("9F27", "80");
		tags.put("9F10", HandleData.bytesToHexString1(card.ISSUER_APP_DATA_9F10));
		return new Gson().toJson(tags);
	}
}
