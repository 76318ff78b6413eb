/*
 * Reads and writes rows of the HCE_TRANS_VRIFY_LOG table, with one public field per column,
 * through static helpers. Each helper takes a fresh DBOpenCloseHelper, opens the shared database,
 * runs one statement and closes it again. readModelFromCursor maps columns by position, so select
 * * must return _id, PAN, TRANS_AMOUNT, TRANS_TIMESTAMP, TRANS_UNPREDICABLE_NUMBER, TRANS_ATC,
 * TRANS_FLAG and MPhone_MAC in that order. getRecentTenLogsByPAN also fills in the card's
 * nickname, which it looks up in the HCE_CARD table.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.db.JHDBManager.DBOpenCloseHelper;
import com.symetor.hce.PBOCHCE.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class HCE_TRANS_VRIFY_LOGModel {
	public long _id;
	public String PAN;
	public String TRANS_AMOUNT;
	public String TRANS_TIMESTAMP;
	public String TRANS_UNPREDICABLE_NUMBER;
	public String TRANS_ATC;
	public String TRANS_FLAG;
	public String MPhone_MAC;

	/**
	 * Not a column of the log table and never written by insert; only getRecentTenLogsByPAN sets
	 * it, so rows read any other way keep it null.
	 */
	public String NickName; // 银行卡昵称
	
	public static final boolean deleteByCardNo(Context context, String cardNo) {
		boolean result = false;
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		String whereClause = "PAN=?";
		// String.valueOf on a null cardNo yields the text "null", so a null argument deletes only
		// rows whose PAN is literally that text.
		int num = db.delete("HCE_TRANS_VRIFY_LOG", whereClause, new String[] { String.valueOf(cardNo) });
		dbHelper.closeDB();
		// True when at least one row was removed; a card with no logged rows gives false even
		// though nothing failed.
		result = num != 0;
		return result;
	}
	
	private static final ContentValues getContentValuesByHCE_TRANS_VRIFY_LOGModel(HCE_TRANS_VRIFY_LOGModel model) {
		// Capacity 7 covers the seven stored columns; _id is left out so SQLite assigns it on
		// insert.
		ContentValues values = new ContentValues(7);
		values.put("PAN", model.PAN);
		values.put("TRANS_AMOUNT", model.TRANS_AMOUNT);
		values.put("TRANS_TIMESTAMP", model.TRANS_TIMESTAMP);
		values.put("TRANS_UNPREDICABLE_NUMBER", model.TRANS_UNPREDICABLE_NUMBER);
		values.put("TRANS_ATC", model.TRANS_ATC);
		values.put("TRANS_FLAG", model.TRANS_FLAG);
		values.put("MPhone_MAC", model.MPhone_MAC);
		return values;
	}
	public static final List<HCE_TRANS_VRIFY_LOGModel> getHCE_TRANS_VRIFY_LOGByPAN(Context context,String PAN) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		List<HCE_TRANS_VRIFY_LOGModel> list = new ArrayList<HCE_TRANS_VRIFY_LOGModel>();
		String selecte = "select * from HCE_TRANS_VRIFY_LOG where PAN=?";

		Cursor cursor = db.rawQuery(selecte, new String[] { String.valueOf(PAN) });
		while (cursor.moveToNext()) {
			HCE_TRANS_VRIFY_LOGModel model = readModelFromCursor(cursor);
			list.add(model);
		}
		cursor.close();
		dbHelper.closeDB();
		return list;
	}
	/**
	 * Returns Acc_NickName from the first HCE_CARD row whose CARDNO_5A equals the PAN, or null
	 * when there is no such card.
	 */
	private static final String getNicknameByPAN(Context context, String PAN) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		String selecte = "select Acc_NickName from HCE_CARD where CARDNO_5A=?";
		Cursor cursor = db.rawQuery(selecte, new String[] { String.valueOf(PAN) });
		String result = null;
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		dbHelper.closeDB();
		return result;
	}
	
	public static final List<HCE_TRANS_VRIFY_LOGModel> getRecentTenLogsByPAN(Context context, String PAN) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		// The lookup opens its own DBOpenCloseHelper while this one is held, so the holder count
		// goes from 1 to 2 and back to 1. Its close therefore does not close the db this method
		// still uses.
		String nickname = getNicknameByPAN(context, PAN);
		List<HCE_TRANS_VRIFY_LOGModel> list = new ArrayList<HCE_TRANS_VRIFY_LOGModel>();
		// Newest rows come first by descending _id, with at most ten of them; for example, 14
		// matching rows yield _ids 14 down to 5, and no match yields an empty list.
		String selecte = "select * from HCE_TRANS_VRIFY_LOG where PAN=? order by _id desc limit 10 offset 0";
		Cursor cursor = db.rawQuery(selecte, new String[] { String.valueOf(PAN) });
		while (cursor.moveToNext()) {
			HCE_TRANS_VRIFY_LOGModel model = readModelFromCursor(cursor);
			// Every row gets the same nickname, which is null when the card has no HCE_CARD entry.
			model.NickName = nickname;
			list.add(model);
		}
		cursor.close();
		dbHelper.closeDB();
		return list;
	}
	
	public static final boolean insert(Context context, HCE_TRANS_VRIFY_LOGModel model) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		ContentValues contentValues = getContentValuesByHCE_TRANS_VRIFY_LOGModel(model);
		long result = -1;
		try {
			// insertOrThrow throws rather than returning -1 on a constraint failure; the catch
			// closes the helper before returning false, so the holder count stays balanced.
			result = db.insertOrThrow("HCE_TRANS_VRIFY_LOG", null, contentValues);
			MyLog.i("插入交易记录结果：result=" + result + "(行号,-1表示失败)");
		} catch (SQLException e) {
			dbHelper.closeDB();
			return false;
		}
		dbHelper.closeDB();

		// The row id is returned on success, so -1 is the only value treated as failure here.
		return result != -1;
	}

	public static final HCE_TRANS_VRIFY_LOGModel readModelFromCursor(Cursor cursor) {
		HCE_TRANS_VRIFY_LOGModel model = new HCE_TRANS_VRIFY_LOGModel();
		model._id = cursor.getInt(0);
		model.PAN = cursor.getString(1);
		model.TRANS_AMOUNT = cursor.getString(2);
		model.TRANS_TIMESTAMP = cursor.getString(3);
		model.TRANS_UNPREDICABLE_NUMBER = cursor.getString(4);
		model.TRANS_ATC = cursor.getString(5);
		model.TRANS_FLAG = cursor.getString(6);
		model.MPhone_MAC = cursor.getString(7);
		return model;
	}

	@Override
	public String toString() {
		return "HCE_TRANS_VRIFY_LOGModel [_id=" + _id + ", PAN=" + PAN + ", TRANS_AMOUNT=" + TRANS_AMOUNT
				+ ", TRANS_TIMESTAMP=" + TRANS_TIMESTAMP + ", TRANS_UNPREDICABLE_NUMBER=" + TRANS_UNPREDICABLE_NUMBER
				+ ", TRANS_ATC=" + TRANS_ATC + ", TRANS_FLAG=" + TRANS_FLAG + ", MPhone_MAC=" + MPhone_MAC
				+ ", NickName=" + NickName + "]";
	}  
	
}
