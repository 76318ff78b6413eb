/*
 * Pairs a table name with an update timestamp, converting between JSON, the first row of a
 * database cursor, and ContentValues.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

public class UpdateTimeModel {

	private String table_name;
	private String upd_timestamp;

	public ContentValues getConvertValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put("TABLE_NAME", table_name);
		contentValues.put("UPD_TIMESTAMP", upd_timestamp);
		return contentValues;
	}

	public String getTable_name() {
		return table_name;
	}

	public String getUpd_timestamp() {
		return upd_timestamp;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public void setUpd_timestamp(String upd_timestamp) {
		this.upd_timestamp = upd_timestamp;
	}

	/**
	 * Reads only the first row, then closes the cursor. A null or empty cursor leaves both fields
	 * null.
	 */
	public UpdateTimeModel(CcbCursor cursor) {
		if(cursor!=null&&cursor.getCount()!=0) {
			cursor.moveToFirst();
			this.table_name = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			cursor.close();
		}
	}public UpdateTimeModel() {
	}

	/**
	 * Reads the table name from the key TABLENAME, without an underscore, while the cursor and
	 * ContentValues use TABLE_NAME. A missing key gives an empty string.
	 */
	public UpdateTimeModel(JSONObject ajson) {

		this.table_name = ajson.optString("TABLENAME");
		this.upd_timestamp = ajson.optString("UPD_TIMESTAMP");
	}
}
