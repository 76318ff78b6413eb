/*
 * Stores bank card records in the HCE_CARD table of an SQLCipher database and returns them as
 * HCECardModel objects, which also implement MobileCard. Cards enter through
 * parsePersonalDataToDB, which decodes a hex TLV string, deletes any earlier card with the same
 * number, and writes the card row together with its key record (HCE_LUKModel for HCE,
 * QR_LIGHTKeyModel for LIGHT and QR). New cards start with CTQ "0", updateCTQ later sets it to
 * "1", and most list and count queries return only CTQ=1 rows. Every loader builds cards through
 * readHCECardFromCursor and then decodeOffPDOL_TTQ, which passes the PDOL length back through the
 * static PDOL_length that the loader reads on the next line. Each database method opens and closes
 * its own JHDBManager.DBOpenCloseHelper rather than sharing a connection.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.manager.DeleteCardImpl;
import com.symetor.hce.PBOCHCE.manager.GetCardDetailImpl;
import com.symetor.hce.PBOCHCE.manager.GetTradeLogImpl;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 手机银行卡数据模型及 HCE_CARD 表的读写
 * 
 */
public class HCECardModel implements MobileCard {

	/**
	 * The three APPLY_CARD_* values are what the APPLY_CARD_TYPE column holds. deleteAllByCardNo
	 * and parsePersonalDataToDB use them to pick the key table: LIGHT and QR share
	 * QR_LIGHTKeyModel, and HCE uses HCE_LUKModel.
	 */
	public static final String APPLY_CARD_HCE = "HCE";
	public static final String APPLY_CARD_LIGHT = "LIGHT";
	public static final String APPLY_CARD_QR = "QR";
	private static final long serialVersionUID = 5083584488418395890L;
	/**
	 * parsePersonalDataToDB sets this to "5000" for each new card, and getCardAcc_Amount returns
	 * it unchanged.
	 */
	public String Acc_Amount;
	public String Acc_NickName; // 别名
	public byte[] Available_OffSpendingAmount_9F5D;
	public String CARDKIND; // 卡种类
	/* 5A 卡号 */
	public String CARDNO_5A;
	/**
	 * Stored as "0" when a card is personalized and switched to "1" by updateCTQ. The list and
	 * count queries filter on this column, so a card still at "0" is visible only through
	 * getAbnormalHCECardList and getHCECardByCardNo.
	 */
	public String CTQ;
	/* 8E CVM 列表 */
	public byte[] CVM_8E;
	/* 5F20 持卡人姓名 */
	public byte[] CardHolder_Name_5F20;
	/* 5F25 卡有效期生效日期 */
	public String CardValidTime_5F25;
	public String Card_ADA_9F52;
	public byte[] Card_Add_Process_9F68;
	/* 9F36 IC卡交易序列号 */
	public String ATC_9F36;
	public byte[] Card_Trans_Quali_9F6C;
	/**
	 * Neither readHCECardFromCursor nor parsePersonalDataToDB fills this field, so it reaches the
	 * table only when a caller sets it before insert or update.
	 */
	public byte[] DF71;
	public String ENGLISH_NAME;
	public String EXPRDATE_5F24; // 卡效期截止
	/**
	 * FCI_BF0C and Product_Flag_9F63 are read from and written to the table, but
	 * parsePersonalDataToDB never sets them.
	 */
	public byte[] FCI_BF0C;
	public String ISACTIVE; // 是否激活
	/* 9F10 发卡行应用数据 */
	public byte[] ISSUER_APP_DATA_9F10;
	public String ISSUER_COUNTRY_CODE_5F28; // 发卡行国家码
	/**
	 * Filled from tag DFCC as an upper-case hex string; its last four characters become the
	 * default nickname.
	 */
	public String MACARDNO; // 主账户号码
	/* 9F38 PDOL */
	public byte[] PDOL_9F38;
	/**
	 * Not stored in the table. Each loader rebuilds it from PDOL_9F38 with upper-cased tags as
	 * keys, and PDOL_len holds the summed entry lengths from the same decode.
	 */
	public Map<String, TLVObject> PDOL_MAP;
	public int PDOL_len;
	public byte[] Product_Flag_9F63;
	/* 5F34 卡序列号 */
	public byte[] PSN_5F34;
	/* 9F51 应用货币代码 */
	public byte[] APP_Currency_Code_9F51;
	/* 9F6B 存入 CVM_Limit_9F6B 列 */
	public byte[] m9F6B;
	/* 82 应用交互特征 */
	public byte[] AIP_82;
	/* 50 应用标签 */
	public byte[] APP_LABLE_50;
	public byte[] AID_4F; // Application Identifier
	public byte[] TRACK2_57; // TRACK2
	/* -1 表示未设置，不写入数据库 */
	public int STATUS = -1;
	/* 序列号计数器 */
	public String SEQ_COUNTER;
	public String processId;
	/**
	 * Holds one of the APPLY_CARD_* constants. getApplyCardType falls back to HCE for any other
	 * value, null included.
	 */
	public String APPLY_CARD_TYPE;
	/* 用户P6ID */
	public String UserP6Id;
	/* 最近交易日期 */
	public String RECENT_TRADE_DATE;
	/**
	 * Set at personalization, and later by updatePanInstCode or by updateByCardNo when the field
	 * is non-null.
	 */
	public String panInstCode;

	/**
	 * 将字节数组转换为16进制字符串 中间没有空格。
	 * 
	 * @param byteArray
	 * @return
	 */
	private final static String byteArray2HexString(byte[] byteArray) {
		if (byteArray == null)
			return null;

		// Each byte becomes two upper-case hex digits with no separator, so {0x0A, (byte)0xFF}
		// gives "0AFF" and an empty array gives an empty string.
		StringBuilder stringBuilder = new StringBuilder();
		for (byte b : byteArray)
			stringBuilder.append(String.format("%02X", b));
		return stringBuilder.toString();
	}

	/**
	 * Shared by all calls. decodeOffPDOL_TTQ writes it, and each loader copies it into PDOL_len on
	 * the very next line, so no other PDOL decode may run between those two steps.
	 */
	private static int PDOL_length;

	/**
	 * 解析PDOL_9F38 map<Tag,TLV> TLV 包含tag,length,value
	 * 
	 * @param PDOL_TTQ_9F6C
	 * @return
	 */
	public static Map<String, TLVObject> decodeOffPDOL_TTQ(byte[] PDOL_TTQ_9F6C) {
		Map<String, TLVObject> Obj_PDOL_TTQ_9F6C = new HashMap<String, TLVObject>();
		try {
			// A PDOL is a list of tags with lengths and no values, as EMV defines it. Any
			// exception in this block is swallowed, and the entries added before the exception are
			// returned.
			List<TLVObject> lst_PDOL_TTQ_9F6C_SubTLV = DecodeTLVUtil
					.decodeTLData(PDOL_TTQ_9F6C);
			// The reset happens only after the decode succeeds. If decodeTLData throws,
			// PDOL_length keeps the previous call's total while the returned map stays empty.
			PDOL_length = 0;
			for (int i = 0; i < lst_PDOL_TTQ_9F6C_SubTLV.size(); i++) {
				TLVObject tmpValue = lst_PDOL_TTQ_9F6C_SubTLV.get(i);
				// Keys are upper-cased with Locale.ENGLISH, so lookups in PDOL_MAP need upper-case
				// tags whatever case getTag returns. A repeated tag replaces the earlier map
				// entry, but both lengths are still added.
				Obj_PDOL_TTQ_9F6C.put(tmpValue.getTag().toUpperCase(
						Locale.ENGLISH), lst_PDOL_TTQ_9F6C_SubTLV.get(i));
				
				// For entries of lengths 4, 6 and 2 the total is 12, which is the number of bytes
				// the PDOL asks for.
				PDOL_length += tmpValue.getLength();
			}
		} catch (Exception e) {

		}

		return Obj_PDOL_TTQ_9F6C;
	}

	/**
	 * 按卡号删除卡片及其密钥和交易验证记录
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @return
	 */
	public static final boolean deleteAllByCardNo(Context context,
			String CARDNO_5A) {
		// A number with no row yields null here, which falls into the HCE branch. Both branches
		// return true however many rows were removed.
		String applyType = getApplyTypeByCardNo(context, CARDNO_5A);
		boolean isLightTransfer = APPLY_CARD_LIGHT.equals(applyType)
				|| APPLY_CARD_QR.equals(applyType);
		if (!isLightTransfer) {
			// setTransactionSuccessful is the last step, so an exception from either model delete
			// skips it, and endTransaction then rolls back the HCE_CARD delete. HCE cards drop
			// their HCE_LUKModel keys here, while LIGHT and QR cards drop theirs through
			// QR_LIGHTKeyModel in the else branch.
			JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
			SQLiteDatabase db = openCloseHelper.openDB(context);
			db.beginTransaction();
			try {
				db.delete("HCE_CARD", "CARDNO_5A=?",
						new String[] { CARDNO_5A });
				HCE_LUKModel.deleteLUKsByCardNo(context, CARDNO_5A);
				HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(context, CARDNO_5A);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			openCloseHelper.closeDB();
			return true;
		} else {
			JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
			SQLiteDatabase db = openCloseHelper.openDB(context);
			db.beginTransaction();
			try {
				db.delete("HCE_CARD", "CARDNO_5A=?",
						new String[] { CARDNO_5A });
				QR_LIGHTKeyModel.deleteAllKeyByCardNo(context, CARDNO_5A);
				HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(context, CARDNO_5A);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			openCloseHelper.closeDB();
			return true;
		}

	}

	/**
	 * 删除卡片表所有的数据
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean deleteAllCard(Context context) {
		// Empties HCE_CARD, HCE_LUK_LIST and HCE_TRANS_VRIFY_LOG together. A null where-clause
		// deletes every row, and the three deletes either all commit or none does.
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		db.beginTransaction();
		try {
			db.delete("HCE_CARD", null, null);
			db.delete("HCE_LUK_LIST", null, null);
			db.delete("HCE_TRANS_VRIFY_LOG", null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		openCloseHelper.closeDB();
		return true;
	}

	/**
	 * 获取 CTQ 为0 的卡列表
	 * 
	 * @param context
	 * @return
	 */
	public static final List<HCECardModel> getAbnormalHCECardList(
			Context context) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		Cursor cursor = null;
		List<HCECardModel> abnormalCardList = new ArrayList<HCECardModel>();
		// CTQ=0 rows are cards written by parsePersonalDataToDB whose updateCTQ step has not yet
		// run.
		cursor = db.rawQuery("select * from HCE_CARD where CTQ=0", null);
		while (cursor.moveToNext()) {
			// PDOL_MAP and PDOL_len are rebuilt after the row is read. PDOL_len is copied from the
			// static PDOL_length that the decode has just set, and the other loaders repeat this
			// pattern.
			HCECardModel hceCard = readHCECardFromCursor(cursor);
			hceCard.PDOL_MAP = decodeOffPDOL_TTQ(hceCard.PDOL_9F38);
			hceCard.PDOL_len = PDOL_length;
			abnormalCardList.add(hceCard);
		}
		cursor.close();
		openCloseHelper.closeDB();
		return abnormalCardList;
	}

	/**
	 * CTQ 为1 的卡的数量
	 * 
	 * @param context
	 * @return
	 */
	public static final int getAllCardCount(Context context) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		Cursor cursor = null;
		int count = 0;
		// count(*) always returns one row, so moveToNext succeeds and an empty table gives 0.
		cursor = db.rawQuery("select count(*) from HCE_CARD where CTQ=1", null);
		if (cursor.moveToNext())
			count = cursor.getInt(0);
		cursor.close();
		openCloseHelper.closeDB();
		return count;
	}

    /**
     * @param context
     * @return
     */
    public static final List<HCECardModel> getAllCardList(Context context) {
        JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
        SQLiteDatabase db = openCloseHelper.openDB(context);
        Cursor cursor = null;
        List<HCECardModel> cardList = new ArrayList<>();
        // Returns every CTQ=1 card, of every apply type and every user.
        cursor = db.rawQuery("select * from HCE_CARD where CTQ=1", null);
        while (cursor.moveToNext()) {
            HCECardModel card = readHCECardFromCursor(cursor);
            card.PDOL_MAP = decodeOffPDOL_TTQ(card.PDOL_9F38);
            card.PDOL_len = PDOL_length;
            cardList.add(card);
        }
        cursor.close();
        openCloseHelper.closeDB();
        return cardList;
    }

	/**
	 * 通过卡号获取申请类型
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @return
	 */
	public static final String getApplyTypeByCardNo(Context context,
			String CARDNO_5A) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		Cursor cursor = null;
		String applyCardType = null;
		// String.valueOf turns a null card number into the text "null", so the query still runs
		// instead of receiving a null argument. When rows are duplicated, the first row's type
		// wins.
		cursor = db.rawQuery(
				"select APPLY_CARD_TYPE from HCE_CARD where CARDNO_5A=?",
				new String[] { String.valueOf(CARDNO_5A) });
		if (cursor.moveToNext()) {
			applyCardType = cursor.getString(0);
		}
		cursor.close();
		openCloseHelper.closeDB();
		return applyCardType;
	}

	/**
	 * 通过卡类型获取 List<HCECardModel> LIGHT/QR/HCE
	 * 
	 * @param context
	 * @param applyCardType
	 * @return
	 */
	private static final List<HCECardModel> getCardListByType(Context context,
			String applyCardType) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		Cursor cursor = null;
		List<HCECardModel> cardList = new ArrayList<HCECardModel>();
		// The type is placed into the SQL text inside single quotes. Its only callers pass the
		// APPLY_CARD_LIGHT and APPLY_CARD_QR constants.
		cursor = db.rawQuery("select * from HCE_CARD where CTQ=1 and APPLY_CARD_TYPE='"
				+ applyCardType + "'", null);
		while (cursor.moveToNext()) {
			HCECardModel card = readHCECardFromCursor(cursor);
			card.PDOL_MAP = decodeOffPDOL_TTQ(card.PDOL_9F38);
			card.PDOL_len = PDOL_length;
			cardList.add(card);
		}
		cursor.close();
		openCloseHelper.closeDB();
		return cardList;
	}

	/**
	 * 卡片类型的判断 诸如01 02 03等
	 * 
	 * @param CardType
	 * @return
	 */
	public static String getCardType(String CardType) {
		if (CardType == null)
			return "";

		// The substrings are tested in order, so a value containing both "010101" and "010102"
		// maps to "01". A null value or no match gives an empty string.
		if (CardType.contains("010101")) {
			return "01";
		} else if (CardType.contains("010102")) {
			return "02";
		} else if (CardType.contains("010106")) {
			return "03";
		}
		return "";

	}

	/**
	 * 根据HCECardModel转化为ContentValues 用于数据库
	 * 
	 * @param card
	 * @return
	 */
	private static final ContentValues getContentValuesByHCECardModel(
			HCECardModel card) {
		// Only fields that are set are put, so insert leaves absent columns to the table defaults
		// and updateByCardNo changes only the supplied columns. STATUS uses -1 rather than null as
		// its unset mark, and the 5 is only an initial capacity.
		ContentValues contentValues = new ContentValues(5);
		if (card.CARDNO_5A != null)
			contentValues.put("CARDNO_5A", card.CARDNO_5A);
		if (card.ISACTIVE != null)
			contentValues.put("ISACTIVE", card.ISACTIVE);
		if (card.MACARDNO != null)
			contentValues.put("MACARDNO", card.MACARDNO);
		if (card.CARDKIND != null)
			contentValues.put("CARDKIND", card.CARDKIND);
		if (card.EXPRDATE_5F24 != null)
			contentValues.put("EXPRDATE_5F24", card.EXPRDATE_5F24);
		if (card.ATC_9F36 != null)
			contentValues.put("ATC_9F36", card.ATC_9F36);
		if (card.AID_4F != null)
			contentValues.put("AID_4F", card.AID_4F);
		if (card.CVM_8E != null)
			contentValues.put("CVM_8E", card.CVM_8E);
		if (card.STATUS != -1)
			contentValues.put("STATUS", card.STATUS);
		if (card.SEQ_COUNTER != null)
			contentValues.put("SEQ_COUNTER",
					card.SEQ_COUNTER);
		if (card.TRACK2_57 != null)
			contentValues.put("TRACK2_57", card.TRACK2_57);
		if (card.PSN_5F34 != null)
			contentValues.put("PSN_5F34", card.PSN_5F34);
		if (card.CTQ != null)
			contentValues.put("CTQ", card.CTQ);
		if (card.ISSUER_APP_DATA_9F10 != null)
			contentValues.put("ISSUER_APP_DATA_9F10",
					card.ISSUER_APP_DATA_9F10);
		if (card.ISSUER_COUNTRY_CODE_5F28 != null)
			contentValues.put("ISSUER_COUNTRY_CODE_5F28",
					card.ISSUER_COUNTRY_CODE_5F28);
		if (card.PDOL_9F38 != null)
			contentValues.put("PDOL_9F38", card.PDOL_9F38);
		if (card.AIP_82 != null)
			contentValues.put("AIP_82", card.AIP_82);
		if (card.APP_LABLE_50 != null)
			contentValues.put("APP_LABLE_50", card.APP_LABLE_50);
		if (card.Card_Trans_Quali_9F6C != null)
			contentValues.put("Card_Trans_Quali_9F6C",
					card.Card_Trans_Quali_9F6C);
		if (card.Card_Add_Process_9F68 != null)
			contentValues.put("Card_Add_Process_9F68",
					card.Card_Add_Process_9F68);
		if (card.APP_Currency_Code_9F51 != null)
			contentValues.put("APP_Currency_Code_9F51",
					card.APP_Currency_Code_9F51);
		if (card.CardHolder_Name_5F20 != null)
			contentValues.put("CardHolder_Name_5F20",
					card.CardHolder_Name_5F20);
		if (card.CardValidTime_5F25 != null)
			contentValues.put("CardValidTime_5F25",
					card.CardValidTime_5F25);
		if (card.Card_ADA_9F52 != null)
			contentValues.put("Card_ADA_9F52", card.Card_ADA_9F52);
		if (card.Available_OffSpendingAmount_9F5D != null)
			contentValues.put("Available_OffSpendingAmount_9F5D",
					card.Available_OffSpendingAmount_9F5D);
		if (card.FCI_BF0C != null)
			contentValues.put("FCI_BF0C", card.FCI_BF0C);
		if (card.Product_Flag_9F63 != null)
			contentValues.put("Product_Flag_9F63",
					card.Product_Flag_9F63);
		if (card.Acc_NickName != null)
			contentValues.put("Acc_NickName",
					card.Acc_NickName);
		if (card.Acc_Amount != null)
			contentValues.put("Acc_Amount", card.Acc_Amount);
		if (card.ENGLISH_NAME != null)
			contentValues.put("ENGLISH_NAME",
					card.ENGLISH_NAME);
		if (card.processId != null)
			contentValues.put("processId",
					card.processId);
		if (card.m9F6B != null)
			contentValues.put("CVM_Limit_9F6B", card.m9F6B);
		// MACARDNO is put a second time with the same value, which leaves the result unchanged.
		if (card.MACARDNO != null)
			contentValues.put("MACARDNO", card.MACARDNO);

		// DF71 is stored under the column name APP_Second_Code_9F51, not under its own name.
		if (card.DF71 != null)
			contentValues.put("APP_Second_Code_9F51", card.DF71);

		if (card.APPLY_CARD_TYPE != null)
			contentValues.put("APPLY_CARD_TYPE",
					card.APPLY_CARD_TYPE);
		if (card.RECENT_TRADE_DATE != null)
			contentValues.put("RECENT_TRADE_DATE",
					card.RECENT_TRADE_DATE);
		if (card.panInstCode != null)
			contentValues.put("panInstCode",
					card.panInstCode);
		if (card.UserP6Id != null)
			contentValues.put("UserP6Id", card.UserP6Id);
		return contentValues;
	}

    /**
     * 获取当前卡号对应的卡列表
     * 
     * @param context
     * @param CARDNO_5A
     * @return
     */
    public static final List<HCECardModel> getCurrentCardP6(Context context, String CARDNO_5A) {
        JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
        SQLiteDatabase db = openCloseHelper.openDB(context);
        Cursor cursor = null;
        List<HCECardModel> cardList = new ArrayList<HCECardModel>();
        // Matches one card number among CTQ=1 rows, so the list holds zero or one card unless the
        // table contains duplicate numbers.
        cursor = db.rawQuery("select * from HCE_CARD where CTQ=1 and CARDNO_5A = ?", new String[]{CARDNO_5A});
        while (cursor.moveToNext()) {
            HCECardModel card = readHCECardFromCursor(cursor);
            card.PDOL_MAP = decodeOffPDOL_TTQ(card.PDOL_9F38);
            card.PDOL_len = PDOL_length;
            cardList.add(card);
        }
        cursor.close();
        openCloseHelper.closeDB();
        return cardList;
    }

	/**
	 * 通过卡号取得卡实例
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @return
	 */
	public static final HCECardModel getHCECardByCardNo(Context context,
			String CARDNO_5A) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		Cursor cursor = null;
		HCECardModel card = null;
		// There is no CTQ filter here, so cards still at CTQ 0 are returned as well. The result is
		// null when no row matches, and only the first matching row is used.
		cursor = db.rawQuery("select * from HCE_CARD where CARDNO_5A=?",
				new String[] { CARDNO_5A });
		if (cursor.moveToNext()) {
			card = readHCECardFromCursor(cursor);
			card.PDOL_MAP = decodeOffPDOL_TTQ(card.PDOL_9F38);
			card.PDOL_len = PDOL_length;
		}
		cursor.close();
		openCloseHelper.closeDB();
		return card;
	}

	/**
	 * 取得当前卡号的卡片
	 * 卡号为空时 从数据库中取第一个卡号
	 * @param context
	 * @param CARDNO_5A
	 * @return
	 */
	public static final HCECardModel getHCECardByCardNoOrDefault(
			final Context context, String CARDNO_5A) {
		// TextUtils.isEmpty treats null and "" alike, and both lead to the first-row lookup below.
		if (!TextUtils.isEmpty(CARDNO_5A)) {
			return HCECardModel.getHCECardByCardNo(context, CARDNO_5A);
		} else {
			JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
			SQLiteDatabase db = openCloseHelper.openDB(context);
			Cursor cursor = null;
			// The query has no ORDER BY, so the default card is whichever row SQLite returns
			// first, regardless of CTQ or type.
			cursor = db.rawQuery("select CARDNO_5A from HCE_CARD",null);
			if (cursor != null && cursor.moveToNext()) {
				CARDNO_5A = cursor.getString(0);
			}

			cursor.close();
			openCloseHelper.closeDB();

			// An empty table leaves CARDNO_5A empty and the method returns null. Otherwise a
			// second query loads the full row for the number found.
			if (TextUtils.isEmpty(CARDNO_5A)) {
				MyLog.i("cardNo 为空， getHCECardByCardNoOrDefault");
				return null;
			}
			return HCECardModel.getHCECardByCardNo(context, CARDNO_5A);

		}
	}

	/**
	 * 获取HCE类型卡的数量 (全部卡数量减去LIGHT和QR卡数量)
	 * 
	 * @param context
	 * @return
	 */
	public static final int getHCECardCount(Context context) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		openCloseHelper.openDB(context);
		// The LIGHT and QR lists contain only CTQ=1 rows, the same set that the count covers. The
		// result is therefore the number of CTQ=1 cards of any other type, null type included; for
		// example, 5 cards with 1 LIGHT and 2 QR give 2.
		int count = getAllCardCount(context) - getLightCardList(context).size()
				- getQRCardList(context).size();
		openCloseHelper.closeDB();
		return count;
	}

	/**
	 * 排除了 LIGHT QR类型的卡
	 * 过滤card,去除lightList和qrlist,只保留纯hce card
	 * @param context
	 * @return
	 */
	public static final List<HCECardModel> getHCECardList(Context context) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		openCloseHelper.openDB(context);
		List<HCECardModel> cardList = getAllCardList(context);
		List<HCECardModel> lightList = getLightCardList(context);
		List<HCECardModel> qrList = getQRCardList(context);

		openCloseHelper.closeDB();
		// The LIGHT and QR lists serve only to skip filtering when both are empty. Otherwise each
		// card's APPLY_CARD_TYPE is tested directly and must not be null.
		if (lightList.size() == 0 && qrList.size() == 0) {
			return cardList;
		} else {
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_QR)
						|| cardList.get(i).APPLY_CARD_TYPE
								.equals(APPLY_CARD_LIGHT)) {
					// Stepping i back after a removal keeps the loop from skipping the card that
					// slides into slot i. For example, with [QR, LIGHT, HCE] both leading cards
					// are removed in turn and [HCE] remains.
					cardList.remove(i);
					i--;
				}
			}
			return cardList;
		}
	}

	/**
	 * Applies the same filtering to one user's CTQ=1 cards. The LIGHT and QR gate lists still
	 * cover every user, so filtering runs whenever any user has such a card.
	 */
	public static final List<HCECardModel> getHCECardList(Context context, String UserP6Id) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		openCloseHelper.openDB(context);
		List<HCECardModel> cardList = getAllCardList(context,UserP6Id);
		List<HCECardModel> lightList = getLightCardList(context);
		List<HCECardModel> qrList = getQRCardList(context);

		openCloseHelper.closeDB();
		if (lightList.size() == 0 && qrList.size() == 0) {
			return cardList;
		} else {
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_QR)
						|| cardList.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_LIGHT)) {
					cardList.remove(i);
					i--;
				}
			}
			return cardList;
		}
	}

    /**
     * @param context
     * @param UserP6Id
     * @return
     */
    public static final List<HCECardModel> getAllCardList(Context context, String UserP6Id) {
        JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
        SQLiteDatabase db = openCloseHelper.openDB(context);
        Cursor cursor = null;
        List<HCECardModel> cardList = new ArrayList<HCECardModel>();
        // Matches rows whose UserP6Id equals the given id. parsePersonalDataToDB stores the id
        // that UserP6IdHelper held at personalization time.
        cursor = db.rawQuery("select * from HCE_CARD where CTQ=1 and UserP6Id = ?", new String[]{UserP6Id});
        while (cursor.moveToNext()) {
            HCECardModel card = readHCECardFromCursor(cursor);
            card.PDOL_MAP = decodeOffPDOL_TTQ(card.PDOL_9F38);
            card.PDOL_len = PDOL_length;
            cardList.add(card);
        }
        cursor.close();
        openCloseHelper.closeDB();
        return cardList;
    }

	/**
	 * 获取轻薄卡列表
	 * 
	 * @param context
	 * @return
	 */
	public static final List<HCECardModel> getLightCardList(Context context) {
		// Delegates with the LIGHT constant, so only CTQ=1 LIGHT cards are included.
		return getCardListByType(context, APPLY_CARD_LIGHT);
	}

	/**
	 * 获取二维码卡列表
	 * 
	 * @param context
	 * @return
	 */
	public static final List<HCECardModel> getQRCardList(Context context) {
		return getCardListByType(context, APPLY_CARD_QR);
	}

	/**
	 * 获取需要更新的Dpan卡
	 * 
	 * @param context
	 * @return
	 */
	public static final ShouldUpdateDapnBean getShouldUpdateDpanBean(
			Context context) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		ShouldUpdateDapnBean hceShouldUpdateDpanbean = new ShouldUpdateDapnBean();
		Cursor cursor = null;
		int index = 0;
		// QR cards are scanned from the newest RECENT_TRADE_DATE first, and only those that
		// QR_LIGHTKeyModel.isShouldUpdateKey accepts are added. index counts additions, so at most
		// three cards are collected per type: cards A, B, C and D that all need an update yield A,
		// B and C.
		cursor = db.rawQuery("select CARDNO_5A from HCE_CARD where APPLY_CARD_TYPE='" + APPLY_CARD_QR
                + "' order by RECENT_TRADE_DATE desc", null);
		while (cursor.moveToNext() && index <= 2) {
			String CARDNO_5A = cursor.getString(0);
			if (QR_LIGHTKeyModel.isShouldUpdateKey(context, CARDNO_5A)) {
				hceShouldUpdateDpanbean.setQRList(CARDNO_5A);
				index++;
			}
		}
		cursor.close();
		// The same scan repeats for LIGHT cards on a fresh cursor with index reset. In descending
		// order SQLite places null dates last, so cards that have never traded are checked after
		// all the others.
		cursor = db.rawQuery("select CARDNO_5A from HCE_CARD where APPLY_CARD_TYPE='" + APPLY_CARD_LIGHT
                + "' order by RECENT_TRADE_DATE desc", null);
		index = 0;
		while (cursor.moveToNext() && index <= 2) {
			String CARDNO_5A = cursor.getString(0);
			if (QR_LIGHTKeyModel.isShouldUpdateKey(context, CARDNO_5A)) {
				hceShouldUpdateDpanbean.setLightList(CARDNO_5A);
				index++;
			}
		}
		cursor.close();
		openCloseHelper.closeDB();
		return hceShouldUpdateDpanbean;
	}

	public static final boolean insert(Context context, HCECardModel hceCard) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		// Only the set fields are written. db.insert reports failure as -1 rather than throwing,
		// and that value becomes false.
		long insert = db.insert("HCE_CARD", null,
				getContentValuesByHCECardModel(hceCard));
		openCloseHelper.closeDB();
		return insert != -1;
	}

	/**
	 * 判断卡号对应的卡片是否已存在于本地卡片表中
	 * 
	 * @param context
	 * @param cardNo
	 * @return
	 */
	public static final boolean isHCE_CARDExist(Context context, String cardNo) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		boolean isExist = false;
		// True when at least one row has the number. Only CARDNO_5A is selected because the row
		// content is not needed.
		Cursor cursor = db.rawQuery("select CARDNO_5A from HCE_CARD where CARDNO_5A=?",
				new String[] { String.valueOf(cardNo) });
		if (cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		openCloseHelper.closeDB();
		return isExist;
	}

	/**
	 * 解析个性化TLV数据，将卡片及其密钥写入数据库
	 * 
	 * @param context
	 * @param tlvString
	 * @param iV
	 * @param sK
	 * @param cardKind
	 * @param processId
	 * @param applyType
	 * @param panInstCode
	 * @return 写入成功返回true
	 */

	public static final boolean parsePersonalDataToDB(Context context,
			String tlvString, String iV, String sK, String cardKind,
			String processId, String applyType, String panInstCode) {
		try {
			// tlvString is hex text that is turned into bytes before TLV decoding. Every failure
			// from here on, including a missing tag or a key string with too few parts, is caught
			// at the end and returned as false.
			List<TLVObject> lst = DecodeTLVUtil.decodeTLVData(HandleData
					.HexString2Bytes(tlvString));
			Map<String, TLVObject> map = new HashMap<String, TLVObject>(
					lst.size());
			// Tags are keyed exactly as getTag returns them, without the upper-casing that
			// decodeOffPDOL_TTQ applies. A repeated tag keeps its last occurrence.
			for (TLVObject tlv : lst) {
				map.put(tlv.getTag(), tlv);
			}
			// Each lookup throws when its tag is absent or has no data, so every tag listed is
			// required. All of them are fetched before anything is deleted below.
			String TRACK2_57 = verifyAndGetTLVDataFromMap(map, "57");
			String CardHolder_Name_5F20 = verifyAndGetTLVDataFromMap(map,
					"5F20");
			String EXPRDATE_5F24 = verifyAndGetTLVDataFromMap(map, "5F24");
			String CardValid_Time_5F25 = verifyAndGetTLVDataFromMap(map, "5F25");
			// Every 'F' character is stripped from the hex card number, not only a trailing one:
			// "12345F" becomes "12345" and "1F2F" becomes "12".
			String CARDNO_5A = verifyAndGetTLVDataFromMap(map, "5A").replace(
					"F", "");
			// STR joins the card number and iV with '#'. It is split again further down to fill
			// the key record.
			String STR = CARDNO_5A + "#" + iV;
			String CVMList = verifyAndGetTLVDataFromMap(map, "8E");

			String PSN_5F34 = verifyAndGetTLVDataFromMap(map, "5F34");
			String ISSUER_COUNTRY_CODE_5F28 = verifyAndGetTLVDataFromMap(map,
					"5F28");

			String APP_Currency_Code_9F51 = verifyAndGetTLVDataFromMap(map,
					"9F51");
			String Card_ADA_9F52 = verifyAndGetTLVDataFromMap(map, "9F52");
			String Card_Trans_Quali_9F6C = verifyAndGetTLVDataFromMap(map,
					"9F6C");
			String Card_Add_Process_9F68 = verifyAndGetTLVDataFromMap(map,
					"9F68");
			String Available_OffSpendingAmount_9F5D = verifyAndGetTLVDataFromMap(
					map, "9F5D");

			String AID_4F = verifyAndGetTLVDataFromMap(map, "4F");

			String AIP_82 = verifyAndGetTLVDataFromMap(map, "82");
			String APP_LABEL_50 = verifyAndGetTLVDataFromMap(map, "50");
			String ISSUER_APP_DATA_9F10 = verifyAndGetTLVDataFromMap(map, "9F10");
			String PDOL = verifyAndGetTLVDataFromMap(map, "9F38");

			String m9F6B = verifyAndGetTLVDataFromMap(map, "9F6B");
			MyLog.i("9F6B tag Value is " + m9F6B);
			// The DFCC value is kept in DFDD, and later becomes MACARDNO and the nickname suffix.
			String DFDD = verifyAndGetTLVDataFromMap(map, "DFCC");
			MyLog.i("DFCC tag value is " + DFDD);

			// Without a UserP6Id from UserP6IdHelper nothing is written and any existing card is
			// left in place. The same check repeats after the delete.
			if (TextUtils.isEmpty(UserP6IdHelper.getInstance().getUserP6Id())) {
				return false;
			}
			// A card with the same number is removed, together with its keys and log, before the
			// new row is built. A failure from this point on therefore leaves no card for that
			// number.
			if (isHCE_CARDExist(context, CARDNO_5A)) {
				deleteAllByCardNo(context, CARDNO_5A);
			}
			HCECardModel card = new HCECardModel();

			card.TRACK2_57 = HandleData.HexString2Bytes(TRACK2_57);
			card.CardHolder_Name_5F20 = HandleData
					.HexString2Bytes(CardHolder_Name_5F20);
			card.EXPRDATE_5F24 = EXPRDATE_5F24;
			card.CardValidTime_5F25 = CardValid_Time_5F25;

			card.CARDNO_5A = CARDNO_5A;

			card.CVM_8E = HandleData.HexString2Bytes(CVMList);
			card.PSN_5F34 = HandleData.HexString2Bytes(PSN_5F34);
			card.ISSUER_COUNTRY_CODE_5F28 = ISSUER_COUNTRY_CODE_5F28;

			card.APP_Currency_Code_9F51 = HandleData
					.HexString2Bytes(APP_Currency_Code_9F51);
			card.Card_ADA_9F52 = Card_ADA_9F52;

			card.Card_Trans_Quali_9F6C = HandleData
					.HexString2Bytes(Card_Trans_Quali_9F6C);
			card.Card_Add_Process_9F68 = HandleData
					.HexString2Bytes(Card_Add_Process_9F68);

			card.Available_OffSpendingAmount_9F5D = HandleData
					.HexString2Bytes(Available_OffSpendingAmount_9F5D);
			card.AID_4F = HandleData.HexString2Bytes(AID_4F);

			card.AIP_82 = HandleData.HexString2Bytes(AIP_82);
			card.APP_LABLE_50 = HandleData.HexString2Bytes(APP_LABEL_50);
			
			card.ISSUER_APP_DATA_9F10 = HandleData.HexString2Bytes(ISSUER_APP_DATA_9F10);
			card.PDOL_9F38 = HandleData.HexString2Bytes(PDOL);

			card.m9F6B = HandleData.HexString2Bytes(m9F6B);
			card.MACARDNO = DFDD;

			card.ISACTIVE = "1"; // 1为激活 0 为非激活
			card.CARDKIND = cardKind; // 卡种类
			// New cards start at STATUS 0, SEQ_COUNTER "0", ATC "0000" and CTQ "0". They appear in
			// getAbnormalHCECardList until updateCTQ sets CTQ to 1.
			card.STATUS = 0;
			card.SEQ_COUNTER = "0";
			card.CTQ = "0";
			card.ATC_9F36 = "0000";
			card.Acc_Amount = "5000";
			card.processId = processId;
			card.APPLY_CARD_TYPE = applyType;
			card.panInstCode = panInstCode;
			if (TextUtils.isEmpty(UserP6IdHelper.getInstance().getUserP6Id())) {
				return false;
			}else {
				card.UserP6Id = UserP6IdHelper.getInstance().getUserP6Id();
				// The helper's id is cleared after being copied, so a second personalization needs
				// the id set again, or it returns false at the first check.
				UserP6IdHelper.getInstance().setUserP6Id("");
				// The nickname takes the last four characters of DFDD: "0A1B2C3D" gives the suffix
				// "2C3D". A value shorter than four characters throws, and the method returns
				// false.
				card.Acc_NickName = "主卡尾号"
						+ DFDD.substring(DFDD.length() - 4, DFDD.length()); // 卡别名为主账户卡尾号

				// STR 为 卡号#iV，按#拆分出各密钥字段
				String[] STRs = STR.split("#");
				// Both key objects are created, but only the one matching applyType is filled and
				// inserted. An unknown applyType fills neither, so isInsertSucc stays false.
				HCE_LUKModel hceLuk = new HCE_LUKModel();
				QR_LIGHTKeyModel qrLightKey = new QR_LIGHTKeyModel();
				if (APPLY_CARD_HCE.equals(applyType)) {
					// For HCE, STRs[0] is the card number and STRs[1] to STRs[4] come from iV, so
					// iV must contain at least four '#'-separated parts.
					hceLuk.HCE_CARD_NUM = STRs[0];
					hceLuk.ATC = STRs[1];
					hceLuk.LUK = HandleData.HexString2Bytes(STRs[2]);
					hceLuk.LUK_DISPERSION_PARAM = STRs[3];
					hceLuk.EX_DATE = STRs[4];

				} else if (APPLY_CARD_LIGHT.equals(applyType) || APPLY_CARD_QR
						.equals(applyType)) {
					// LIGHT and QR need six parts in total, so iV must contain at least five, and
					// the key bytes sit in STRs[3] instead of STRs[2].
					qrLightKey.CARD_NO = STRs[0];
					qrLightKey.ATC = STRs[1];
					qrLightKey.LUK_INDEX = STRs[2];
					qrLightKey.LUK = HandleData.HexString2Bytes(STRs[3]);
					qrLightKey.LUK_DISPERSION = STRs[4];
					qrLightKey.EX_DATE = STRs[5];
					
				}
				
				JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
				SQLiteDatabase db = openCloseHelper.openDB(context);
				db.beginTransaction();
				boolean isInsertSucc = false;
				try {
					long insert = db.insert("HCE_CARD", null,
							getContentValuesByHCECardModel(card));
					if (APPLY_CARD_HCE.equals(applyType)) {
						isInsertSucc = HCE_LUKModel.insert(context, hceLuk);
					} else if (APPLY_CARD_LIGHT.equals(applyType)
							|| APPLY_CARD_QR.equals(applyType)) {
						isInsertSucc = QR_LIGHTKeyModel.insertKey(context,
								qrLightKey);
					}
					// The card row commits only when its insert returned a row id and the key
					// insert reported success. The early return false skips
					// setTransactionSuccessful, so endTransaction in the finally block rolls back
					// the card row.
					if (insert != -1 && isInsertSucc) {
						db.setTransactionSuccessful();
					} else {
						return false;
					}
				} finally {
					// The finally block also closes the helper, on both the success path and the
					// false path.
					db.endTransaction();
					openCloseHelper.closeDB();
				}
				return true;
			}
			
		} catch (Exception e) {
			return false;
		}

	}

	private static final HCECardModel readHCECardFromCursor(Cursor cursor) {
		// Columns are read by position, so this relies on "select *" returning HCE_CARD's columns
		// in the order 0 to 35 used here. Adding or reordering table columns requires changing
		// these indexes as well.
		HCECardModel card = new HCECardModel();
		card.CARDNO_5A = cursor.getString(0);
		card.ISACTIVE = cursor.getString(1);
		card.MACARDNO = cursor.getString(2);
		card.CARDKIND = cursor.getString(3);
		card.EXPRDATE_5F24 = cursor.getString(4);
		card.ATC_9F36 = cursor.getString(5);
		card.AID_4F = cursor.getBlob(6);
		card.CVM_8E = cursor.getBlob(7);
		card.STATUS = cursor.getInt(8);

		// The counter is left-padded and cut to four characters: "1A" gives "001A" and "12345"
		// gives "2345".
		String string = "0000" + cursor.getString(9);
		card.SEQ_COUNTER = string.substring(string.length() - 4); // 凑满4位

		card.TRACK2_57 = cursor.getBlob(10);
		card.PSN_5F34 = cursor.getBlob(11);
		card.CTQ = cursor.getString(12);
		card.ISSUER_APP_DATA_9F10 = cursor.getBlob(13);
		card.ISSUER_COUNTRY_CODE_5F28 = cursor.getString(14);
		card.PDOL_9F38 = cursor.getBlob(15);
		card.AIP_82 = cursor.getBlob(16);
		card.APP_LABLE_50 = cursor.getBlob(17);
		card.Card_Trans_Quali_9F6C = cursor.getBlob(18);
		card.Card_Add_Process_9F68 = cursor.getBlob(19);
		card.APP_Currency_Code_9F51 = cursor.getBlob(20);
		card.CardHolder_Name_5F20 = cursor.getBlob(21);
		card.CardValidTime_5F25 = cursor.getString(22);
		card.Card_ADA_9F52 = cursor.getString(23);
		card.Available_OffSpendingAmount_9F5D = cursor.getBlob(24);
		card.FCI_BF0C = cursor.getBlob(25);
		card.Product_Flag_9F63 = cursor.getBlob(26);
		card.Acc_NickName = cursor.getString(27);
		card.Acc_Amount = cursor.getString(28);
		card.ENGLISH_NAME = cursor.getString(29);
		card.processId = cursor.getString(30);
		card.UserP6Id = cursor.getString(31);
		card.m9F6B = cursor.getBlob(32);
		card.APPLY_CARD_TYPE = cursor.getString(33);
		card.RECENT_TRADE_DATE = cursor.getString(34);
		card.panInstCode = cursor.getString(35);

		return card;
	}

	/**
	 * 将9F10的第二个字节改为给定的两位十六进制值
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @param apkValue
	 * @return
	 */
	public static final boolean update9F10SecondByte(Context context,
			String CARDNO_5A, String apkValue) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		SQLiteStatement updateStatement = null;
		boolean isCompletSuccess = false;

		// apkValue must be exactly two characters; otherwise nothing is read and false is
		// returned.
		if (apkValue != null && apkValue.length() == 2) {
			String sql = "select ISSUER_APP_DATA_9F10 from HCE_CARD where CARDNO_5A=?";
			Cursor cursor = db.rawQuery(sql,
					new String[] { String.valueOf(CARDNO_5A) });

			byte[] ISSUER_APP_DATA_9F10 = null;
			if (cursor.moveToNext())
				ISSUER_APP_DATA_9F10 = cursor.getBlob(0);

			cursor.close();

			// A missing row, or a blob shorter than two bytes, also leaves the row untouched and
			// returns false.
			if (ISSUER_APP_DATA_9F10 != null && ISSUER_APP_DATA_9F10.length >= 2) {
				// apkValue is parsed as hex and narrowed to a byte: "3C" gives 0x3C, and "FF"
				// gives 255, stored as 0xFF. A non-hex value throws NumberFormatException to the
				// caller.
				int trans = Integer.parseInt(apkValue, 16);
				ISSUER_APP_DATA_9F10[1] = (byte) (trans);

				try {
					String st = "update HCE_CARD set ISSUER_APP_DATA_9F10=? where CARDNO_5A=?";
					updateStatement = db.compileStatement(st);
					updateStatement.bindBlob(1, ISSUER_APP_DATA_9F10);
					updateStatement.bindString(2, String.valueOf(CARDNO_5A));
					// Success means at least one row changed. Exceptions from the update are
					// swallowed and leave the result false.
					if (updateStatement.executeUpdateDelete() != 0) {
						isCompletSuccess = true;
					}

				} catch (Exception e) {
				} finally {
					updateStatement.close();
				}

			}
		}
		openCloseHelper.closeDB();
		return isCompletSuccess;
	}

	/**
	 * 修改ATC
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @param atc_9f36
	 * @return
	 */
	public static final boolean updateATC(Context context, String CARDNO_5A,
			String atc_9f36) {

		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		boolean isOk = false;
		try {
			// execSQL reports no row count, so true means only that no exception occurred, even
			// when no card has this number.
			db.execSQL("update HCE_CARD set ATC_9F36=? where CARDNO_5A=?",
					new Object[] { atc_9f36, CARDNO_5A });
			isOk = true;
		} catch (Exception e) {
		}
		openCloseHelper.closeDB();
		return isOk;
	}

	/**
	 * 按卡号更新卡片信息 (只更新非空字段)
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @param hceCard
	 * @return
	 */

	public static final boolean updateByCardNo(Context context,
			String CARDNO_5A, HCECardModel hceCard) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		// Clearing CARDNO_5A keeps the key column out of the values, so the row stays addressed by
		// the CARDNO_5A parameter. As a side effect, the caller's object loses its number.
		hceCard.CARDNO_5A = null;
		int result = db.update("HCE_CARD",
				getContentValuesByHCECardModel(hceCard),
				"CARDNO_5A=?", new String[] { CARDNO_5A });
		openCloseHelper.closeDB();
		// Returns true when at least one row matched the number.
		if (result == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 修改ctq
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @return
	 */
	public static final boolean updateCTQ(Context context, String CARDNO_5A) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		try {
			// Setting CTQ to '1' moves the card out of getAbnormalHCECardList and into the CTQ=1
			// lists and counts. As with updateATC, true does not mean that a row matched.
			db.execSQL("update HCE_CARD set CTQ='1' where CARDNO_5A=?",
					new Object[] { CARDNO_5A });
			openCloseHelper.closeDB();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 更新panInstCode值
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @param panInstCode
	 * @return
	 */
	public static final boolean updatePanInstCode(Context context,
			String CARDNO_5A, String panInstCode) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		boolean isOk = false;
		SQLiteStatement updateStatement = null;
		try {
			String statment = "update HCE_CARD set panInstCode=? where CARDNO_5A=?";
			updateStatement = db.compileStatement(statment);
			updateStatement.bindString(1, panInstCode);
			updateStatement.bindString(2, String.valueOf(CARDNO_5A));
			// Returns true only when a row with this number changed. Exceptions are swallowed and
			// yield false.
			if (updateStatement.executeUpdateDelete() != 0) {
				isOk = true;
			}
		} catch (Exception e) {
		} finally {
			updateStatement.close();
		}
		openCloseHelper.closeDB();
		return isOk;

	}

	/**
	 * 更新最近交易日期
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @return
	 */
	public static final boolean updateRecentTradeDate(Context context,
			String CARDNO_5A) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		boolean isOk = false;
		SQLiteStatement updateStatement = null;
		try {
			String statment = "update HCE_CARD set RECENT_TRADE_DATE=? where CARDNO_5A=?";
			updateStatement = db.compileStatement(statment);
			// The date is stored as the current epoch milliseconds, and getShouldUpdateDpanBean
			// sorts by it in descending order to put recently used cards first.
			updateStatement.bindLong(1, System.currentTimeMillis());
			updateStatement.bindString(2, String.valueOf(CARDNO_5A));
			if (updateStatement.executeUpdateDelete() != 0) {
				isOk = true;
			}
		} catch (Exception e) {
		} finally {
			updateStatement.close();
		}
		openCloseHelper.closeDB();
		return isOk;

	}

	/**
	 * increment the sequence counter of the card
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @return
	 */
	public static final boolean updateSEQ_COUNTERAddOne(Context context,
			String CARDNO_5A) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		SQLiteStatement updateStatement = null;
		Cursor cursor = null;
		String SEQ_COUNTER = null;
		boolean isOk = false;
		try {
			try {
				cursor = db.rawQuery("select SEQ_COUNTER from HCE_CARD where CARDNO_5A=?",
						new String[] { String.valueOf(CARDNO_5A) });
				if (cursor.moveToNext()) {
					// The stored counter is read as hex, incremented and padded again to four
					// digits. "0009" becomes "000a" in lower case, and "FFFF" wraps to "0000"
					// because only the last four digits of 0x10000 are kept.
					String tempString = Integer
							.toHexString(Integer.parseInt(cursor.getString(0), 16) + 1);
					SEQ_COUNTER = "0000" + tempString;
					SEQ_COUNTER = SEQ_COUNTER.substring(SEQ_COUNTER.length() - 4);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// A failure while reading or parsing the stored value ends the method here with false
			// and no update.
			openCloseHelper.closeDB();
			return isOk;
		}
		try {

			// When no row matches, SEQ_COUNTER stays null, so nothing is updated and false is
			// returned.
			if (SEQ_COUNTER != null) {
				// The new value goes directly into the SQL text; it is always the four hex digits
				// built above.
				String statment = "update HCE_CARD set SEQ_COUNTER='"
						+ SEQ_COUNTER + "' where CARDNO_5A=?";
				updateStatement = db.compileStatement(statment);
				updateStatement.bindString(1, String.valueOf(CARDNO_5A));
				if (updateStatement.executeUpdateDelete() != 0) {
					isOk = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (updateStatement != null) {
				updateStatement.close();
			}
		}
		openCloseHelper.closeDB();
		return isOk;
	}

	/**
	 * 修改卡片状态
	 * 
	 * @param context
	 * @param CARDNO_5A
	 * @param status
	 * @return
	 */
	public static final boolean updateSTATUS(Context context, String CARDNO_5A,
			int status) {
		JHDBManager.DBOpenCloseHelper openCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = openCloseHelper.openDB(context);
		try {
			// status is written as a quoted string literal, and true means only that execSQL did
			// not throw.
			db.execSQL("update HCE_CARD set STATUS='" + status
					+ "' where CARDNO_5A=?", new Object[] { CARDNO_5A });
			openCloseHelper.closeDB();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 通过tag 获取 TLV 对象中的data
	 * 
	 * @param map
	 * @param string
	 * @return
	 * @throws Exception
	 */
	private static final String verifyAndGetTLVDataFromMap(
			Map<String, TLVObject> map, String string) throws Exception {
		// Returns the tag's value as upper-case hex. A missing tag or null data throws, and
		// parsePersonalDataToDB relies on this to reject incomplete input; an empty value is
		// accepted and gives an empty string.
		TLVObject tlvObject = map.get(string);
		if (tlvObject != null) {
			byte[] data = tlvObject.getData();
			if (data != null) {
				return byteArray2HexString(data);
			}
		}
		throw new Exception("tag" + string + "为空");
	}

	@Override
	public void getCardDetail(CallbackAggregation.CardDetailCallback callback, String userP6Id) {
		new GetCardDetailImpl().getCardDetail(this, callback, userP6Id);
	}

	@Override
	public void getTradeLog(MobileCardDetail mobileCardDetail, CallbackAggregation.TradeLogCallBack mTradeLogCallBack) {
		new GetTradeLogImpl().getTradeLog(mobileCardDetail, mTradeLogCallBack);
	}

	@Override
	public void deleteCard(MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback deleteCardCallback) {
		new DeleteCardImpl().deleteCard(this, mobileCardDetail, deleteCardCallback);
	}

	@Override
	public CardKind getCardKind() {
		// CARDKIND values "01", "02" and "08" map to Debit, Credit and VISA. Any other value, null
		// included, falls back to Debit.
		if ("01".equals(CARDKIND)) {
			return CardKind.Debit;
		} else if ("02".equals(CARDKIND)) {
			return CardKind.Credit;
		} else if ("08".equals(CARDKIND)) {
			return CardKind.VISA;
		}
		return CardKind.Debit;
	}

	@Override
	public ApplyCardType getApplyCardType() {
		if (APPLY_CARD_HCE.equals(APPLY_CARD_TYPE)) {
			return ApplyCardType.HCE;
		}else if (APPLY_CARD_QR.equals(APPLY_CARD_TYPE)) {
			return ApplyCardType.QR;
		}else if (APPLY_CARD_LIGHT.equals(APPLY_CARD_TYPE)) {
			return ApplyCardType.LIGHT;
		}
		return ApplyCardType.HCE;
	}

	@Override
	public boolean setNickName(String newName) {
		// A blank model carries only Acc_NickName, so updateByCardNo writes that one column for
		// this card's number. This instance's own Acc_NickName is not changed, and true means that
		// a row matched.
		HCECardModel hceCard = new HCECardModel();
		hceCard.Acc_NickName = newName;
		return updateByCardNo(YunpayHBApp.getContext(), CARDNO_5A,
				hceCard);
	}

	@Override
	public String getCardMACARDNO() {
		return MACARDNO;
	}

	@Override
	public int getCardSTATUS() {
		return STATUS;
	}

	@Override
	public String getCardprocessId() {
		return processId;
	}

	@Override
	public String getNickName() {
		// Null and empty both come back as an empty string, so callers need no null check.
		if (TextUtils.isEmpty(this.Acc_NickName)) {
			return "";
		}else {
			return this.Acc_NickName;
		}
	}

	@Override
	public String getCardHolderName() {
		return HandleData
				.bytesToHexString1(CardHolder_Name_5F20);
	}

	@Override
	public String getCardPanInstCode() {
		return panInstCode;
	}

	@Override
	public String getCardAcc_Amount() {
		return Acc_Amount;
	}

	@Override
	public String getValidTime() {
		return EXPRDATE_5F24;
	}

	@Override
	public String getCardCTQ() {
		return CTQ;
	}

	@Override
	public String getDpan() {
		// Returns CARDNO_5A, the card number from which 'F' characters were stripped at
		// personalization.
		return CARDNO_5A;
	}

	@Override
	public String toString() {
		// Byte arrays print through Arrays.toString as signed decimal lists, not hex, so {0x0A,
		// (byte)0xFF} shows as [10, -1].
		return "HCECardModel [CARDNO_5A=" + CARDNO_5A + ", ISACTIVE="
				+ ISACTIVE + ", MACARDNO=" + MACARDNO + ", CARDKIND="
				+ CARDKIND + ", EXPRDATE_5F24=" + EXPRDATE_5F24 + ", ATC_9F36="
				+ ATC_9F36 + ", AID_4F=" + Arrays.toString(AID_4F)
				+ ", CVM_8E=" + Arrays.toString(CVM_8E) + ", STATUS=" + STATUS
				+ ", SEQ_COUNTER=" + SEQ_COUNTER + ", TRACK2_57="
				+ Arrays.toString(TRACK2_57) + ", PSN_5F34="
				+ Arrays.toString(PSN_5F34) + ", CTQ=" + CTQ
				+ ", ISSUER_APP_DATA_9F10="
				+ Arrays.toString(ISSUER_APP_DATA_9F10)
				+ ", ISSUER_COUNTRY_CODE_5F28=" + ISSUER_COUNTRY_CODE_5F28
				+ ", PDOL_9F38=" + Arrays.toString(PDOL_9F38) + ", AIP_82="
				+ Arrays.toString(AIP_82) + ", APP_LABLE_50="
				+ Arrays.toString(APP_LABLE_50) + ", Card_Trans_Quali_9F6C="
				+ Arrays.toString(Card_Trans_Quali_9F6C)
				+ ", Card_Add_Process_9F68="
				+ Arrays.toString(Card_Add_Process_9F68)
				+ ", APP_Currency_Code_9F51="
				+ Arrays.toString(APP_Currency_Code_9F51)
				+ ", CardHolder_Name_5F20="
				+ Arrays.toString(CardHolder_Name_5F20)
				+ ", CardValidTime_5F25=" + CardValidTime_5F25
				+ ", Card_ADA_9F52=" + Card_ADA_9F52
				+ ", Available_OffSpendingAmount_9F5D="
				+ Arrays.toString(Available_OffSpendingAmount_9F5D)
				+ ", FCI_BF0C=" + Arrays.toString(FCI_BF0C)
				+ ", Product_Flag_9F63=" + Arrays.toString(Product_Flag_9F63)
				+ ", Acc_NickName=" + Acc_NickName + ", Acc_Amount="
				+ Acc_Amount + ", ENGLISH_NAME=" + ENGLISH_NAME
				+ ", processId=" + processId + ", APPLY_CARD_TYPE="
				+ APPLY_CARD_TYPE + ", RECENT_TRADE_DATE="
				+ RECENT_TRADE_DATE + ", panInstCode=" + panInstCode + ", DF71="
				+ Arrays.toString(DF71) + ", m9F6B=" + Arrays.toString(m9F6B)
				+ ", PDOL_MAP=" + PDOL_MAP + ", PDOL_len=" + PDOL_len + "]";
	}
}
