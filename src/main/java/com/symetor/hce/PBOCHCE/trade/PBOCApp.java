/*
 * Answers contactless terminal commands for the wallet's default card. Each APDU is dispatched by
 * instruction byte, and the reply is response data followed by 9000, or a bare two-byte error
 * status. The state field enforces the order SELECT, then GPO, then READ RECORD and GENERATE AC,
 * and card holds the card chosen at SELECT until onDeactivated clears both. The public generateAC
 * takes the lowest usable key above the card's ATC and computes the cryptogram with ALG. It then
 * marks the key used, stores the new ATC, logs the transaction and reports through the static
 * tradeCallback. onCreate must run first so that context and session exist.
 */
package com.symetor.hce.PBOCHCE.trade;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.HCE_TRANS_VRIFY_LOGModel;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.util.EnCodeTLVData;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.Session.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 卡端支付引擎：以卡包中的默认卡应答非接终端的指令（PBOC 非接 / qPBOC）。
 * 选择支付目录(PPSE) -> 选择应用 -> 取处理选项(GPO) -> 读记录 [-> 生成应用密文(GAC)]。
 * 终端交易属性(9F66)支持 qPBOC 时在 GPO 中给出 ARQC，否则在 GENERATE AC 中给出。
 * 每笔密文用一把 LUK（密钥的 ATC 即交易的 ATC），用后置为已使用。
 */
public class PBOCApp {
	/** 当前交易类型："HCE"、"QR" 或 "LIGHT"，决定密钥取自哪张表 */
	public static String tradeType;
	/** 交易结果回调 */
	public static CallbackAggregation.TradeCallback tradeCallback;

	/** 支付目录 2PAY.SYS.DDF01 */
	private static final String PPSE = "325041592E5359532E4444463031";
	/** 记录文件定位器：SFI 1 记录1，SFI 2 记录1 */
	private static final String AFL = "0801010010010100";
	/** 密文所覆盖的终端数据：授权金额、其他金额、终端国家代码、TVR、交易货币代码、交易日期、交易类型、不可预知数 */
	private static final String[] TX_TAGS = { "9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37" };
	/**
	 * These are the byte lengths of TX_TAGS in order. They add up to TX_DATA_LENGTH:
	 * 6+6+2+5+2+3+1+4 = 29.
	 */
	private static final int[] TX_LENGTHS = { 6, 6, 2, 5, 2, 3, 1, 4 };
	private static final int TX_DATA_LENGTH = 29;
	/** CDOL1：与 TX_TAGS 相同 */
	private static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F3704";

	/**
	 * The states are ordered so readRecord can test state < STATE_GPO. A qPBOC GPO jumps straight
	 * to STATE_AC_DONE, which still allows READ RECORD but not GENERATE AC.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_SELECTED = 1;
	private static final int STATE_GPO = 2;
	private static final int STATE_AC_DONE = 3;

	private Context context;
	private Session session;
	private HCECardModel card;
	private int state = STATE_IDLE;

	public void onCreate() {
		context = YunpayHBApp.getContext();
		session = new Session();
	}

	public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
		try {
			if (commandApdu == null || commandApdu.length < 4) {
				throw new CardException(CardException.SW_WRONG_LENGTH);
			}
			MyLog.i("C-APDU: " + HandleData.bytesToHexString1(commandApdu));
			byte cla = commandApdu[0];
			// Dispatches on INS, and each case checks CLA first: 00 for SELECT and READ RECORD, 80
			// for GPO and GENERATE AC.
			switch (commandApdu[1]) {
			case (byte) 0xA4:
				checkCla(cla, 0x00);
				return select(commandApdu);
			case (byte) 0xA8:
				checkCla(cla, 0x80);
				return getProcessingOptions(commandApdu);
			case (byte) 0xB2:
				checkCla(cla, 0x00);
				return readRecord(commandApdu);
			case (byte) 0xAE:
				checkCla(cla, 0x80);
				return generateAC(commandApdu);
			default:
				throw new CardException(CardException.SW_INS_NOT_SUPPORTED);
			}
		} catch (CardException e) {
			return e.getErrorCode();
		} catch (Exception e) {
			MyLog.i("processCommandApdu: " + e);
			// Any other exception, such as a bad hex string or a null card field, yields 6F00 with
			// no data.
			return CardException.otherError;
		}
	}

	public void onDeactivated(int reason) {
		MyLog.i("onDeactivated: " + reason);
		// Forgets the selected card, so the next field session must SELECT again.
		card = null;
		state = STATE_IDLE;
	}

	private static void checkCla(byte cla, int expected) throws CardException {
		if (cla != (byte) expected) {
			throw new CardException(CardException.SW_CLA_NOT_SUPPORTED);
		}
	}

	/** 指令数据域；Lc 与指令长度不符时 6700 */
	private static byte[] commandData(byte[] apdu) throws CardException {
		// Lc is apdu[4] read unsigned, and trailing bytes such as Le are ignored. For 00 A4 04 00
		// 0E followed by 14 name bytes, the result is those 14 bytes.
		if (apdu.length < 5 || apdu.length < 5 + (apdu[4] & 0xff)) {
			throw new CardException(CardException.SW_WRONG_LENGTH);
		}
		byte[] data = new byte[apdu[4] & 0xff];
		System.arraycopy(apdu, 5, data, 0, data.length);
		return data;
	}

	private static String tlv(String tag, String hexValue) throws Exception {
		return EnCodeTLVData.enCodeTLVData2(tag, hexValue);
	}

	private static String hex(byte[] data) {
		return HandleData.bytesToHexString1(data);
	}

	private static byte[] ok(String hexResponse) {
		return HandleData.HexString2Bytes(hexResponse + "9000");
	}

	private byte[] select(byte[] apdu) throws Exception {
		if (apdu[2] != 0x04 || apdu[3] != 0x00) {
			throw new CardException(CardException.SW_INCORRECT_P1P2);
		}
		String name = hex(commandData(apdu));
		// Resetting before the lookup means a failed SELECT leaves nothing selected, and card is
		// null in that case.
		state = STATE_IDLE;
		card = defaultCard();
		if (card == null) {
			throw new CardException(CardException.SW_FILE_NOT_FOUND);
		}
		String aid = hex(card.AID_4F);
		String label = hex(card.APP_LABLE_50);
		// The PPSE answer lists only the default card, with priority 01, and leaves the state
		// idle. The terminal must then select the AID itself.
		if (PPSE.equals(name)) {
			String entry = tlv("4F", aid) + tlv("50", label) + tlv("87", "01");
			return ok(tlv("6F", tlv("84", PPSE) + tlv("A5", tlv("BF0C", tlv("61", entry)))));
		}
		// Both sides are uppercase hex strings, so the command must carry exactly the full AID.
		if (!aid.equals(name)) {
			throw new CardException(CardException.SW_FILE_NOT_FOUND);
		}
		state = STATE_SELECTED;
		return ok(tlv("6F", tlv("84", aid) + tlv("A5", tlv("50", label) + tlv("87", "01") + tlv("9F38", hex(card.PDOL_9F38)))));
	}

	/** 默认支付卡；未设置默认卡时取卡包中的第一张 */
	private HCECardModel defaultCard() {
		if (context == null) {
			MyLog.i("卡包未初始化");
			return null;
		}
		HCECardModel card = HCECardModel.getHCECardByCardNoOrDefault(context,
				PreferenceUtils.getPrefString(context, YunpayHBApp.DEFAULT_PAYNUM, ""));
		// A card whose CTQ is not "1" is treated as absent, and SELECT returns 6A82.
		if (card == null || !"1".equals(card.CTQ)) {
			return null;
		}
		return card;
	}

	private byte[] getProcessingOptions(byte[] apdu) throws Exception {
		if (state != STATE_SELECTED) {
			throw new CardException(CardException.SW_CONDITIONS_NOT_SATISFIED);
		}
		if (apdu[2] != 0x00 || apdu[3] != 0x00) {
			throw new CardException(CardException.SW_INCORRECT_P1P2);
		}
		byte[] data = commandData(apdu);
		// The data must be tag 83, then a length byte equal to PDOL_len, then that many bytes.
		// With PDOL_len 33 the data field is exactly 35 bytes.
		if (data.length < 2 || data[0] != (byte) 0x83) {
			throw new CardException(CardException.SW_WRONG_DATA);
		}
		if ((data[1] & 0xff) != card.PDOL_len || data.length != card.PDOL_len + 2) {
			throw new CardException(CardException.SW_WRONG_LENGTH);
		}
		// 按 PDOL 中各标签的偏移取出终端数据
		byte[] txData = new byte[TX_DATA_LENGTH];
		int pos = 0;
		// Builds the 29-byte block in TX_TAGS order, not PDOL order. Each value is copied from its
		// PDOL offset (after the 2-byte 83 header) into a fixed slot, cut to the slot length. A
		// tag missing from the PDOL leaves its slot zero, and pos always advances by the fixed
		// length.
		for (int i = 0; i < TX_TAGS.length; i++) {
			TLVObject item = card.PDOL_MAP.get(TX_TAGS[i]);
			if (item != null) {
				System.arraycopy(data, 2 + item.getOffset(), txData, pos, Math.min(item.getLength(), TX_LENGTHS[i]));
			}
			pos += TX_LENGTHS[i];
		}
		TLVObject ttq = card.PDOL_MAP.get("9F66");
		// Bit 0x20 of the first 9F66 byte selects the qPBOC path. A PDOL without 9F66 always leads
		// to the full flow.
		boolean qPBOC = ttq != null && (data[2 + ttq.getOffset()] & 0x20) != 0;
		String aip = hex(card.AIP_82);
		if (!qPBOC) {
			state = STATE_GPO;
			return ok(tlv("77", tlv("82", aip) + tlv("94", AFL)));
		}
		// qPBOC always asks for an ARQC (CID 80), so the cryptogram comes back in this GPO
		// response.
		byte[] atcAc = generateAC(context, card, txData, (byte) 0x80);
		state = STATE_AC_DONE;
		// atcAc is 2 ATC bytes followed by 8 AC bytes. Its hex splits at character 4: the first 4
		// characters form 9F36 and the remaining 16 form 9F26.
		return ok(tlv("77", tlv("82", aip) + tlv("94", AFL) + tlv("57", hex(card.TRACK2_57))
				+ tlv("5F34", hex(card.PSN_5F34)) + tlv("9F36", hex(atcAc).substring(0, 4))
				+ tlv("9F26", hex(atcAc).substring(4)) + tlv("9F27", "80")
				+ tlv("9F10", hex(card.ISSUER_APP_DATA_9F10)) + tlv("9F6C", hex(card.Card_Trans_Quali_9F6C))));
	}

	private byte[] readRecord(byte[] apdu) throws Exception {
		if (state < STATE_GPO) {
			throw new CardException(CardException.SW_CONDITIONS_NOT_SATISFIED);
		}
		// The low three bits of P2 must be 100, and the SFI is the upper five bits. P2 0C means
		// SFI 1 and 14 means SFI 2, matching the AFL.
		if ((apdu[3] & 0x07) != 0x04) {
			throw new CardException(CardException.SW_INCORRECT_P1P2);
		}
		int sfi = (apdu[3] & 0xff) >> 3;
		if (apdu[2] != 0x01 || (sfi != 1 && sfi != 2)) {
			throw new CardException(CardException.SW_RECORD_NOT_FOUND);
		}
		if (sfi == 1) {
			return ok(tlv("70", tlv("57", hex(card.TRACK2_57)) + tlv("5F20", hex(card.CardHolder_Name_5F20))));
		}
		// An odd-length card number is padded with F to whole bytes, so 19 digits become 20
		// nibbles.
		String pan = card.CARDNO_5A.length() % 2 == 0 ? card.CARDNO_5A : card.CARDNO_5A + "F";
		// Record 2 also returns CDOL1. The terminal then sends GENERATE AC the same 29 bytes, in
		// the same order, that GPO extracts.
		return ok(tlv("70", tlv("5A", pan) + tlv("5F24", card.EXPRDATE_5F24) + tlv("5F25", card.CardValidTime_5F25)
				+ tlv("5F28", card.ISSUER_COUNTRY_CODE_5F28) + tlv("5F34", hex(card.PSN_5F34))
				+ tlv("8E", hex(card.CVM_8E)) + tlv("8C", CDOL1)));
	}

	private byte[] generateAC(byte[] apdu) throws Exception {
		// GENERATE AC is allowed only once, after a non-qPBOC GPO. A repeat or a call after qPBOC
		// gets 6985.
		if (state != STATE_GPO) {
			throw new CardException(CardException.SW_CONDITIONS_NOT_SATISFIED);
		}
		// P1：00 请求AAC，40 请求TC，80 请求ARQC（b5 CDA 不支持，忽略）；卡片只联机，TC 请求也回 ARQC
		if ((apdu[2] & 0xC0) == 0xC0 || apdu[3] != 0x00) {
			throw new CardException(CardException.SW_INCORRECT_P1P2);
		}
		byte[] txData = commandData(apdu);
		if (txData.length != TX_DATA_LENGTH) {
			throw new CardException(CardException.SW_WRONG_LENGTH);
		}
		// P1 00 gives CID 00 (AAC), and 40 or 80 give CID 80 (ARQC), so a TC is never returned. P1
		// C0 was already rejected above.
		byte cid = (apdu[2] & 0xC0) == 0 ? (byte) 0x00 : (byte) 0x80;
		byte[] atcAc = generateAC(context, card, txData, cid);
		state = STATE_AC_DONE;
		return ok(tlv("77", tlv("9F27", hex(new byte[] { cid })) + tlv("9F36", hex(atcAc).substring(0, 4))
				+ tlv("9F26", hex(atcAc).substring(4)) + tlv("9F10", hex(card.ISSUER_APP_DATA_9F10))));
	}

	/**
	 * 用卡片的下一把可用密钥，对终端数据、AIP、ATC 和 CVR 计算应用密文；返回 ATC(2字节)+AC(8字节)。
	 * 密钥置为已使用，卡片 ATC 前移，记下交易验证记录；可用密钥不足时启动密钥更新。
	 * cid 为 0x80（ARQC）时回调交易成功，0x00（AAC）时回调交易失败
	 */
	public byte[] generateAC(Context context, HCECardModel card, byte[] txData, byte cid) throws CardException {
		String cardNo = card.CARDNO_5A;
		// ATC_9F36 is hex text, so "001F" means 31 and a key above 31 is sought.
		int atc = nextKeyAtc(context, cardNo, Integer.parseInt(card.ATC_9F36, 16));
		if (atc < 0) {
			MyLog.i("无可用密钥: " + cardNo);
			// With no usable key, key update is started, the failure reported and 6985 thrown, and
			// nothing is written to the database.
			context.startService(new Intent(context, UpdateKeyService.class));
			if (tradeCallback != null) {
				tradeCallback.onTradeFailure(1, "无可用密钥");
			}
			throw new CardException(CardException.SW_CONDITIONS_NOT_SATISFIED);
		}
		// The chosen key's ATC becomes the transaction ATC as four hex digits; for example, 32
		// gives "0020".
		String atcHex = String.format("%04X", atc);
		HCE_LUKModel luk = HCE_LUKModel.getLUKByCardNoAndATC(context, cardNo, atcHex, false, null);
		byte[] atcBytes = HandleData.HexString2Bytes(atcHex);
		// 发卡行应用数据的第4至7字节为卡片验证结果(CVR)
		byte[] iad = card.ISSUER_APP_DATA_9F10;
		// CVR is bytes 4-7 of the issuer application data. Shorter or absent IAD gives an empty
		// CVR, which makes the MAC input 4 bytes shorter.
		byte[] cvr = new byte[iad != null && iad.length >= 7 ? 4 : 0];
		if (cvr.length > 0) {
			System.arraycopy(iad, 3, cvr, 0, 4);
		}
		// The MAC input is the 29 terminal bytes, then AIP, the 2-byte ATC and the CVR. With a
		// 2-byte AIP that is 37 bytes.
		byte[] input = HandleData.HexString2Bytes(hex(txData) + hex(card.AIP_82) + atcHex + hex(cvr));
		byte[] ac = ALG.applicationCryptogram(session, ALG.sessionKey(session, luk.LUK, atcBytes), input);

		// These writes run only after the MAC succeeds. They mark the key used and advance the ATC
		// in the database and in the cached card, so the next call picks a higher key.
		HCE_LUKModel.setLukUsedByLUK(context, luk._id);
		HCECardModel.updateATC(context, cardNo, atcHex);
		card.ATC_9F36 = atcHex;
		HCECardModel.updateRecentTradeDate(context, cardNo);
		HCE_TRANS_VRIFY_LOGModel log = new HCE_TRANS_VRIFY_LOGModel();
		log.PAN = cardNo;
		// txData starts with the 6-byte amount (12 hex characters). Hex characters 50-57 are bytes
		// 25-28, which hold the unpredictable number.
		log.TRANS_AMOUNT = hex(txData).substring(0, 12);
		log.TRANS_TIMESTAMP = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
		log.TRANS_UNPREDICABLE_NUMBER = hex(txData).substring(50, 58);
		log.TRANS_ATC = atcHex;
		log.TRANS_FLAG = hex(new byte[] { cid });
		log.MPhone_MAC = hex(ac);
		HCE_TRANS_VRIFY_LOGModel.insert(context, log);
		if (HCE_LUKModel.isShouldUpdateKey(context, cardNo)) {
			context.startService(new Intent(context, UpdateKeyService.class));
		}
		if (tradeCallback != null) {
			// The amount digits are parsed as decimal cents, so "000000001234" is reported as
			// "12.34".
			long cents = Long.parseLong(log.TRANS_AMOUNT);
			if (cid == (byte) 0x80) {
				tradeCallback.onTradeSuccess(cardNo, String.format(Locale.ENGLISH, "%d.%02d", cents / 100, cents % 100));
			} else {
				tradeCallback.onTradeFailure(2, "终端拒绝交易");
			}
		}
		return HandleData.HexString2Bytes(atcHex + hex(ac));
	}

	/** 卡片当前 ATC 之后、未使用且未过期的密钥中 ATC 最小者；没有返回 -1 */
	private static int nextKeyAtc(Context context, String cardNo, int cardAtc) {
		List<Integer> atcs = new ArrayList<Integer>();
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		// ATCs are stored as hex text, and only rows for this card with Usage_Flag 0 are read.
		Cursor cursor = db.rawQuery("select ATC from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0",
				new String[] { String.valueOf(cardNo) });
		while (cursor.moveToNext()) {
			try {
				int atc = Integer.parseInt(cursor.getString(0), 16);
				// Only keys strictly above the card's current ATC count, and rows that do not
				// parse as hex are skipped.
				if (atc > cardAtc) {
					atcs.add(atc);
				}
			} catch (Exception e) {
			}
		}
		cursor.close();
		dbhelper.closeDB();
		// Sorting makes the first key that passes isHasAvilibleLuk the lowest one. If none passes,
		// the result is -1.
		Collections.sort(atcs);
		for (int atc : atcs) {
			if (HCE_LUKModel.isHasAvilibleLuk(context, cardNo, atc)) {
				return atc;
			}
		}
		return -1;
	}
}
