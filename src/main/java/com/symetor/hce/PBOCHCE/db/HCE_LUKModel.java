/*
 * Maps LUK keys between the HCEKey bean and rows of the HCE_LUK_LIST table in an SQLCipher
 * database, storing key bytes XOR-scrambled and restoring them through the same transform on read.
 * Every method that touches the database opens its own JHDBManager.DBOpenCloseHelper and closes it
 * before returning normally. Lookup, availability and mark-used calls first check the shared
 * PBOCApp.tradeType and hand QR or LIGHT requests to QR_LIGHTKeyModel, so that field must be set
 * before calling them. Rows carry a Usage_Flag that the availability and refresh checks filter on,
 * and an EX_DATE read as yyMMddHH time.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.bouncycastle.util.encoders.Base64;

/**
 * 经过加固的密钥存贮表
 */
public class HCE_LUKModel {
	/**
	 * Filled only when read from a cursor and never written back, because the content values
	 * builder leaves it out, so the database assigns it on insert.
	 */
	public int _id;
	public String HCE_CARD_NUM;
	public String ATC;// 用于访问LUK的表索引
	/**
	 * Plain key bytes in memory; the XOR transform applies only on the way into and out of the LUK
	 * column.
	 */
	public byte[] LUK;
	public String LUK_DISPERSION_PARAM;
	/**
	 * Code that parses this reads it as yyMMddHH, while HCEKey2HCE_LUKModel fills it from the
	 * key's numeric expire time.
	 */
	public String EX_DATE;

	public HCE_LUKModel() {
	}

	/**
	 * Converts a downloaded key for storage: the hex key string becomes bytes, genTime goes into
	 * LUK_DISPERSION_PARAM, and the long expire time becomes its decimal string.
	 */
	public static final HCE_LUKModel HCEKey2HCE_LUKModel(HCEKey key) {
		HCE_LUKModel hcekey = new HCE_LUKModel();
		hcekey._id = 0;
		hcekey.HCE_CARD_NUM = key.getCardNo();
		hcekey.ATC = key.getAtc();
		hcekey.LUK = HandleData.HexString2Bytes(key.getKey());
		hcekey.LUK_DISPERSION_PARAM = key.getGenTime();
		hcekey.EX_DATE = "" + key.getExpireTime();
		return hcekey;
	}

	/**
	 * Reverse of HCEKey2HCE_LUKModel; Long.parseLong throws NumberFormatException when EX_DATE is
	 * null or not a plain number.
	 */
	public static final HCEKey HCE_LUKModel2HCEKey(HCE_LUKModel model) {
		HCEKey key = new HCEKey();
		key.setCardNo(model.HCE_CARD_NUM);
		key.setAtc(model.ATC);
		key.setKey(HandleData.bytesToHexString1(model.LUK));
		key.setGenTime(model.LUK_DISPERSION_PARAM);
		key.setExpireTime(Long.parseLong(model.EX_DATE));
		return key;
	}

	/**
	 * 根据卡号删除所有的密钥 在重新获取到密钥后保存之间，应当先执行该语句
	 * 
	 * @param context
	 * @param hce_card_num
	 * @return
	 */
	public static final boolean deleteLUKsByCardNo(Context context,
			String hce_card_num) {
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);

		// String.valueOf turns a null card number into the text "null", so a null argument matches
		// only rows stored with that literal.
		int effect = db.delete("HCE_LUK_LIST",
				"HCE_CARD_NUM=?", new String[] { String.valueOf(hce_card_num) });

		MyLog.i("[deleteLUKsByCardNo] 删除" + effect + "条luk数据");

		dbhelper.closeDB();

		// True only when at least one row was removed, so a card with no keys yields false even
		// though nothing failed.
		return effect != 0;
	}

	/**
	 * 用于加乱（异或0x12）sqlite中的密钥数据，再次调用即可还原
	 * 
	 * @param srcBytes
	 * @return
	 */
	private static final byte[] encodeDecodeLukString(byte[] srcBytes) {
		if (srcBytes == null) {
			return null;
		}
		// XOR with one fixed byte is its own inverse, so the same call scrambles on write and
		// restores on read; a fresh array is returned and the input is left unchanged.
		byte[] newBytes = new byte[srcBytes.length];

		int srclength = srcBytes.length;
		for (int i = 0; i < srclength; i++) {
			newBytes[i] = (byte) (srcBytes[i] ^ 0x12);
		}
		return newBytes;
	}

	/**
	 * 构建ContentValues用于添加或更新
	 * 
	 * @param model
	 * @return
	 */
	private static final ContentValues getContentValuesByHCE_LUKModel(
			HCE_LUKModel model) {
		ContentValues values = new ContentValues();
		String HCE_CARD_NUM = model.HCE_CARD_NUM;
		// Null fields are left out rather than written as NULL, so an update keeps the stored
		// column value for any field the model leaves null.
		if (HCE_CARD_NUM != null)
			values.put("HCE_CARD_NUM", HCE_CARD_NUM);
		String ATC2 = model.ATC;
		if (ATC2 != null)
			values.put("ATC", ATC2);
		byte[] LUK2 = model.LUK;
		if (LUK2 != null)
			values.put("LUK", encodeDecodeLukString(LUK2));
		String LUK_DISPERSION_PARAM2 = model.LUK_DISPERSION_PARAM;
		if (LUK_DISPERSION_PARAM2 != null)
			values.put("LUK_DISPERSION_PARAM",
					LUK_DISPERSION_PARAM2);
		String EX_DATE2 = model.EX_DATE;
		if (EX_DATE2 != null)
			values.put("EX_DATE", EX_DATE2);
		return values;
	}

	/**
	 * 根据查询条件读取密钥
	 * 
	 * @param cursor
	 * @return
	 */
	public static final HCE_LUKModel readHCE_LUKModelFromCursor(Cursor cursor) {
		// Reads by position, so the cursor must come from a select * whose columns are in table
		// order: _id, HCE_CARD_NUM, ATC, LUK, LUK_DISPERSION_PARAM, EX_DATE.
		HCE_LUKModel keyModel = new HCE_LUKModel();
		keyModel._id = cursor.getInt(0);
		keyModel.HCE_CARD_NUM = cursor.getString(1);
		keyModel.ATC = cursor.getString(2);
		// Undoes the XOR applied when the blob was written.
		keyModel.LUK = encodeDecodeLukString(cursor.getBlob(3));
		keyModel.LUK_DISPERSION_PARAM = cursor.getString(4);
		keyModel.EX_DATE = cursor.getString(5);
		return keyModel;
	}

	/**
	 * 根据卡号和ATC获取密钥，该方法并没有检查密钥的有效性!
	 * 二维码和闪付交易则从二维码sqlite表获取密钥
	 * 
	 * @param context
	 * @param cardNo
	 * @param ATC
	 * @param usedebug
	 * @param LockTypes
	 * @return
	 */
	public static final HCE_LUKModel getLUKByCardNoAndATC(Context context,
			String cardNo, String ATC, boolean usedebug, String LockTypes) {
		MyLog.i("tradeType = " + PBOCApp.tradeType);
		// QR and LIGHT keys live in QR_LIGHTKeyModel's table; the match is copied into this type
		// so callers get one shape either way, with the id narrowed to int.
		if ("QR".equals(PBOCApp.tradeType) || "LIGHT".equals(PBOCApp.tradeType)) {
			QR_LIGHTKeyModel qr_key = QR_LIGHTKeyModel.getLukByCardNo(context,
					cardNo, ATC);
			if (qr_key == null)
				return null;
			HCE_LUKModel hceLukModel = new HCE_LUKModel();

			hceLukModel._id = (int) qr_key._id;
			hceLukModel.HCE_CARD_NUM = qr_key.CARD_NO;
			hceLukModel.ATC = qr_key.ATC;
			hceLukModel.LUK = qr_key.LUK;
			hceLukModel.LUK_DISPERSION_PARAM = qr_key.LUK_DISPERSION;
			hceLukModel.EX_DATE = qr_key.EX_DATE;
			return hceLukModel;
		}
		HCE_LUKModel luk = null;
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		Cursor cursor = db.rawQuery("select * from HCE_LUK_LIST where HCE_CARD_NUM=?",
				new String[] { String.valueOf(cardNo) });
		// Scans every row of the card; when several rows share the ATC, the last one the cursor
		// returns is the one kept.
		while (cursor.moveToNext()) {
			String item = cursor.getString(cursor
					.getColumnIndex("ATC"));// 获取atc
			try {
				// ATCs compare as hex numbers, so "0a" and "000A" both match ATC "A" (value 10); a
				// row or argument that is not valid hex skips the row, so an invalid argument
				// gives null.
				int intItem = Integer.parseInt(item, 16);
				int intATC = Integer.parseInt(ATC, 16);
				if (intItem != intATC) {
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			cursor.getInt(6);
			luk = readHCE_LUKModelFromCursor(cursor);
		}
		cursor.close();
		dbhelper.closeDB();
		return luk;
	}

	/**
	 * 用于插入单个密钥
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static final boolean insert(Context context, HCEKey key) {
		return insert(context, HCEKey2HCE_LUKModel(key));
	}

	/**
	 * 转换并插入密钥列表
	 * 
	 * @param context
	 * @param keys
	 * @return
	 */
	public static final boolean insert2(Context context, List<HCEKey> keys) {
		// Converts all keys first, then writes them in one transaction through insert(Context,
		// List).
		List<HCE_LUKModel> lukModels = new ArrayList<HCE_LUKModel>(keys.size());
		for (HCEKey key : keys) {
			lukModels.add(HCEKey2HCE_LUKModel(key));
		}
		return insert(context, lukModels);
	}

	/**
	 * 用于插入
	 * 
	 * @param context
	 * @param keyModel
	 * @return
	 */
	public static final boolean insert(Context context, HCE_LUKModel keyModel) {
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		// Returns -1 on failure instead of throwing; "_id" is the null column hack used when the
		// value set is empty.
		long id = db.insert("HCE_LUK_LIST", "_id",
				getContentValuesByHCE_LUKModel(keyModel));
		dbhelper.closeDB();
		return id != -1;
	}

	/**
	 * 插入并关闭数据库，如果某一项不成功则回滚
	 * 
	 * @param context
	 * @param lukModels
	 * @return
	 */
	public static final boolean insert(Context context,
			List<HCE_LUKModel> lukModels) {
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		// 开启事务
		db.beginTransaction();
		// insertOrThrow makes any failing row throw, which skips setTransactionSuccessful so
		// endTransaction rolls back every row of this call.
		try {
			for (HCE_LUKModel model : lukModels) {
				db.insertOrThrow("HCE_LUK_LIST", "_id",
						getContentValuesByHCE_LUKModel(model));
			}
			db.setTransactionSuccessful();
			MyLog.i("[insert(Context,List)] insert key list success!");

			// Runs after the transaction is marked successful but before endTransaction in finally
			// commits it; an empty list also reaches here and returns true.
			UpdateKeyService.init(context);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
			dbhelper.closeDB();
		}
	}

	/**
	 * 判断该卡是否有与ATC对应且未过期、未使用的密钥
	 * 
	 * @param context
	 * @param cardNo
	 * @param atc
	 * @return
	 */
	public static final boolean isHasAvilibleLuk(Context context, String cardNo, int atc) {
		// QR and LIGHT cards ignore the atc argument and defer to QR_LIGHTKeyModel.
		if ("QR".equals(PBOCApp.tradeType) || "LIGHT".equals(PBOCApp.tradeType)) {
			return QR_LIGHTKeyModel.isHasAvilibleLuk(context, cardNo);
		}
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		// Only unused rows, with Usage_Flag 0, are considered.
		Cursor cursor = db.rawQuery("select ATC,LUK_DISPERSION_PARAM,EX_DATE from HCE_LUK_LIST"
				+ " where HCE_CARD_NUM=? and Usage_Flag=0",
				new String[] { String.valueOf(cardNo) });
		// 当前时间，格式与EX_DATE相同（yyMMddHH）
		long now = Long.parseLong(new SimpleDateFormat("yyMMddHH",
				Locale.getDefault()).format(new Date()));
		// Set once any matching row is still valid; later rows cannot clear it.
		boolean hasLuk = false;
		while (cursor.moveToNext()) {
			String item = cursor.getString(0);
			try {
				if (Integer.parseInt(item, 16) != atc) {
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			String ex_date = cursor.getString(2);
			// An EX_DATE that cannot be parsed stays 0 and so never counts as valid.
			long exDate = 0;
			try {
				exDate = Long.parseLong(ex_date);
			} catch (Exception e) {
			}
			// Both sides are yyMMddHH digits read as numbers, so numeric order follows time order
			// within one century, and a key whose expiry equals the current hour still passes.
			if (now <= exDate) {
				hasLuk = true;
			}
		}
		cursor.close();
		dbhelper.closeDB();
		return hasLuk;
	}

	/**
	 * 在事务中删除该卡的旧密钥并保存新密钥，随后输出该卡的密钥状态
	 * 
	 * @param context
	 * @param hce_card_num
	 * @param keys
	 * @return
	 */
	public static final boolean saveUpdateKey(Context context, String hce_card_num, List<HCEKey> keys) {
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		db.beginTransaction();
		boolean result = false;
		try {
			MyLog.i("[saveUpdateKey] delete result=" + deleteLUKsByCardNo(context, hce_card_num));
			boolean insertResult = insert2(context, keys);
			MyLog.i("[saveUpdateKey] insert2 result=" + insertResult);
			// The transaction is marked successful only when insert2 succeeded; otherwise
			// endTransaction in finally ends it without a commit and result stays false.
			if (insertResult) {
				db.setTransactionSuccessful();
				MyLog.i("[saveUpdateKey] 保存数据成功");
				result = true;
			}
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		// Every row of the card is read back for the log whatever the save outcome was.
		MyLog.i("[saveUpdateKey] check key state:");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from HCE_LUK_LIST where HCE_CARD_NUM=?",
					new String[] { String.valueOf(hce_card_num) });
			StringBuilder builder = new StringBuilder();
			MyLog.i("updated hce card key info:");
			while (cursor.moveToNext()) {
				// toString prints the LUK array as its type and hash, not its bytes.
				builder.append(readHCE_LUKModelFromCursor(cursor).toString());
				builder.append("\n---------\n");
			}
			String info = builder.toString();
			if (info != null && !"".equals(info)) {
				// The joined row dump is logged Base64-encoded; an empty dump means the card has
				// no rows.
				MyLog.i("" + new String(Base64.encode(info.getBytes())));
			} else {
				MyLog.i("cannot find hce key data by dpan:" + hce_card_num);
			}
		} catch (Exception e) {
			MyLog.i("exception:" + e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		MyLog.i("[saveUpdateKey] check key state end.");
		// Closed only here, after both the save and the read-back.
		dbhelper.closeDB();
		return result;
	}

	/**
	 * 设置luk为已使用
	 * 
	 * @param context
	 * @param id
	 */
	public static final boolean setLukUsedByLUK(Context context, int id) {
		// For QR and LIGHT, id is a QR_LIGHTKeyModel row id whose usage count is raised instead of
		// a flag being set.
		if ("QR".equals(PBOCApp.tradeType) || "LIGHT".equals(PBOCApp.tradeType)) {
			return QR_LIGHTKeyModel.setKeyUsageCountAddOne(context, id);
		}
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		ContentValues values = new ContentValues();
		// Usage_Flag 1 drops the row from the Usage_Flag=0 queries in isHasAvilibleLuk and
		// isShouldUpdateKey, while the row itself stays in the table.
		values.put("Usage_Flag", 1);
		int update = db.update("HCE_LUK_LIST", values,
				"_id='" + id + "'", null);

		dbhelper.closeDB();
		return update != 0;
	}

	/**
	 * 根据卡号更新密钥数据
	 * 
	 * @param context
	 * @param model
	 * @param hce_card_num
	 * @return
	 */
	public static final boolean updateByCardNo(Context context,
			HCE_LUKModel model, String hce_card_num) {
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		model.HCE_CARD_NUM = null;// 不更新卡号
		// Changes every row of the card at once, writing only the model's non-null fields; the
		// caller's model keeps HCE_CARD_NUM null afterwards.
		int effect = db.update("HCE_LUK_LIST",
				getContentValuesByHCE_LUKModel(model), "HCE_CARD_NUM=?",
				new String[] { String.valueOf(hce_card_num) });
		dbhelper.closeDB();
		return effect != 0;
	}

	@Override
	public String toString() {
		return "HCE_LUKModel [_id=" + _id + ", HCE_CARD_NUM=" + HCE_CARD_NUM
				+ ", ATC=" + ATC + ", LUK=" + LUK + ", LUK_DISPERSION_PARAM="
				+ LUK_DISPERSION_PARAM + ", EX_DATE=" + EX_DATE + "]";
	}

	/**
	 * 获取时间1小时过期的密钥
	 * 
	 * @param context
	 * @return
	 */
	public static final long getLukOneHourTimeoutMillis(Context context) {
		// The default card comes from the default_paynum preference; with none set, 0 is returned
		// before the database is opened.
		String defaultCard = PreferenceUtils.getPrefString(context,
				"default_paynum", emptyString);
		if (TextUtils.isEmpty(defaultCard)) {
			MyLog.i("defaultCard = null , 没有开启密钥更新");
			return 0;
		}
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);

		long OneHourTimeout = 0;
		// Without ORDER BY, this takes the expiry of whichever row the query yields first.
		Cursor cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST"
				+ " where HCE_CARD_NUM=? limit 1 offset 0",
				new String[] { defaultCard });

		if (cursor.moveToNext()) {
			String ex_date = cursor.getString(0);
			SimpleDateFormat inputSDF = new SimpleDateFormat("yyMMddHH",
					Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			try {
				// If parsing fails, the calendar keeps the current time, so the result becomes one
				// hour before now rather than one hour before expiry.
				calendar.setTime(inputSDF.parse(ex_date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Example: an EX_DATE whose hour is 14 gives the millis of 13:00 that day; with no row
			// at all the method returns 0.
			calendar.add(Calendar.HOUR_OF_DAY, -1);
			OneHourTimeout = calendar.getTimeInMillis();
		}
		cursor.close();

		dbhelper.closeDB();
		return OneHourTimeout;
	}

	private static final String emptyString = "";

	/**
	 * 判断该卡是否需要更新密钥：
	 * 卡无密钥时返回false；未使用且未过期的密钥少于3个，或其剩余时间不足2小时，则返回true
	 * 
	 * @param context
	 * @param defaultCard
	 * @return
	 */
	public static final boolean isShouldUpdateKey(Context context, String defaultCard) {
		// Uses 3 as the minimum count of still-valid keys.
		return isShouldUpdateKey(context, defaultCard, 3);
	}
	public static final boolean isShouldUpdateKey(Context context, String defaultCard,int count) {
		JHDBManager.DBOpenCloseHelper dbhelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbhelper.openDB(context);
		SimpleDateFormat inputSDF = new SimpleDateFormat("yyMMddHH",
				Locale.getDefault());
		long nowTimeMillis = System.currentTimeMillis();

		boolean isHaveDefaultCard = false;
		// The first pass only asks whether the card has any row, used or not; with none it returns
		// false, so a card that never had keys is not flagged for refresh.
		Cursor cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=?",
				new String[] { String.valueOf(defaultCard) });
		while (cursor.moveToNext()) {
			isHaveDefaultCard = true;
			break;
		}
		cursor.close();

		if (isHaveDefaultCard == false) {
			dbhelper.closeDB();
			return false;
		}

		// The second pass counts unused rows whose yyMMddHH expiry is still ahead; rows that fail
		// to parse are logged and skipped.
		cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=?"
				+ " and Usage_Flag=0", new String[] { String.valueOf(defaultCard) });
		int count1 = 0;
		long time = 0;
		while (cursor.moveToNext()) {
			String ex_date = cursor.getString(0);
			try {
				Date date = inputSDF.parse(ex_date);
				long time2 = date.getTime();
				if (nowTimeMillis < time2) {
					count1++;
					// time ends up as the remaining span of the last valid row in cursor order,
					// not the shortest or longest one.
					time = time2 - nowTimeMillis;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		cursor.close();

		dbhelper.closeDB();
		// Example with count 3: four valid keys with the last one having 3.5 h left (12,600,000
		// ms) give 12600000/1000/3600 = 3, which is not below 2, so the result is false; with no
		// valid key, count1 and time are both 0 and the result is true.
		if (count1 < count || time / 1000L / 3600L < 2) {
			return true;
		} else {
			return false;
		}
	}
}
