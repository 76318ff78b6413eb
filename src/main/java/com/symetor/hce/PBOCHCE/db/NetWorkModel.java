/*
 * Maps rows of the NetWork key table, seeded by JHDBHelper, to objects holding a key name and two
 * byte arrays. Each getter opens the shared database through its own DBOpenCloseHelper, selects
 * the row with one fixed KEY_NAME and maps the first match by position. It then closes the
 * database and returns null when no row matches.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.db.JHDBManager.DBOpenCloseHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 网络密钥的 model
 */
public class NetWorkModel {
	public long _id;
	public String KEY_NAME;
	public byte[] NetWrokDESKEY;
	public byte[] VECTOR;

	/**
	 * Fields still at their defaults (0 or null) are skipped, so those columns are absent from the
	 * values. With _id 0, the database assigns the id on insert.
	 */
	public static final ContentValues getContentValuesFromModel(NetWorkModel model) {
		ContentValues result = new ContentValues(4);
		if (model._id != 0) {
			result.put("_id", model._id);
		}
		if (model.KEY_NAME != null) {
			result.put("KEY_NAME", model.KEY_NAME);
		}
		if (model.NetWrokDESKEY != null) {
			result.put("NetWrokDESKEY", model.NetWrokDESKEY);
		}
		if (model.VECTOR != null) {
			result.put("VECTOR", model.VECTOR);
		}
		return result;
	}

	public static final NetWorkModel getDesKey(Context context) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		// The row JHDBHelper.version0_1 inserts.
		String selecte = "select * from NetWork where KEY_NAME='3DES'";
		Cursor cursor = db.rawQuery(selecte, null);
		NetWorkModel result = null;
		// On a fresh cursor moveToNext moves to the first row; if several rows share the name,
		// only that one is read.
		if (cursor.moveToNext()) {
			result = readModelFromCursor(cursor);
		}
		cursor.close();
		dbHelper.closeDB();
		return result;
	}

	public static final NetWorkModel getUnionpayCert(Context context) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		// The row version4_5 inserts, whose VECTOR is null, so the returned model's VECTOR comes
		// back null.
		String selecte = "select * from NetWork where KEY_NAME='UNIONPAY_CERT'";
		Cursor cursor = db.rawQuery(selecte, null);
		NetWorkModel result = null;
		if (cursor.moveToNext()) {
			result = readModelFromCursor(cursor);
		}
		cursor.close();
		dbHelper.closeDB();
		return result;
	}

	public static final NetWorkModel getUnionpayDesKey(Context context) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		// The row version1_2 inserts and version4_5 later updates with text values.
		String selecte = "select * from NetWork where KEY_NAME='UNIONPAY_3DES'";
		Cursor cursor = db.rawQuery(selecte, null);
		NetWorkModel result = null;
		if (cursor.moveToNext()) {
			result = readModelFromCursor(cursor);
		}
		cursor.close();
		dbHelper.closeDB();
		return result;
	}

	public static final NetWorkModel readModelFromCursor(Cursor cursor) {
		NetWorkModel result = new NetWorkModel();
		// Positions assume the column order _id, KEY_NAME, NetWrokDESKEY, VECTOR.
		result._id = cursor.getLong(0);
		result.KEY_NAME = cursor.getString(1);
		result.NetWrokDESKEY = cursor.getBlob(2);
		result.VECTOR = cursor.getBlob(3);
		return result;
	}

}
