/*
 * Carries one error-code entry (page, code, message, type, priv, status, timestamp and language)
 * between JSON, the first row of a database cursor, and ContentValues for storage. Null fields are
 * passed to ContentValues unchanged.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

public class ErrorCodeModel {

	private String page_id;
	private String errcode;
	private String errmsg;
	private String errtype;
	private String priv;
	private String status;
	private String upd_timestamp;
	private String langage;

	/**
	 * Null fields are put in as null, so the matching columns become SQL NULL rather than empty
	 * strings. The keys are the same column names the cursor constructor reads.
	 */
	public ContentValues getConvertValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put("PAGE_ID", page_id);
		contentValues.put("ERRCODE", errcode);
		contentValues.put("ERRMSG", errmsg);
		contentValues.put("ERRTYPE", errtype);
		contentValues.put("PRIV", priv);
		contentValues.put("STATUS", status);
		contentValues.put("UPD_TIMESTAMP", upd_timestamp);
		contentValues.put("LANGAGE", langage);
		return contentValues;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getErrtype() {
		return errtype;
	}

	public String getLangage() {
		return langage;
	}

	public String getPage_id() {
		return page_id;
	}

	public String getPriv() {
		return priv;
	}

	public String getStatus() {
		return status;
	}

	public String getUpd_Timestamp() {
		return upd_timestamp;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setErrtype(String errtype) {
		this.errtype = errtype;
	}

	public void setLangage(String langage) {
		this.langage = langage;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpd_Timestamp(String upd_timestamp) {
		this.upd_timestamp = upd_timestamp;
	}

	public ErrorCodeModel() {
	}

	/**
	 * optString yields an empty string for each missing key, so a model built here holds "" rather
	 * than null for absent entries.
	 */
	public ErrorCodeModel(JSONObject ajson) {

		this.page_id = ajson.optString("PAGE_ID");
		this.errcode = ajson.optString("ERRCODE");
		this.errmsg = ajson.optString("ERRMSG");
		this.errtype = ajson.optString("ERRTYPE");
		this.priv = ajson.optString("PRIV");
		this.status = ajson.optString("STATUS");
		this.upd_timestamp = ajson.optString("UPD_TIMESTAMP");
		this.langage = ajson.optString("LANGAGE");
	}

	/**
	 * Reads only the first row, then closes the cursor, so the caller must not use that cursor
	 * afterwards. A null or empty cursor leaves every field null. An empty but non-null cursor is
	 * not closed here.
	 */
	public ErrorCodeModel(CcbCursor cursor) {
		if(cursor!=null&&cursor.getCount()!=0) {
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.errcode = cursor.getString(cursor.getColumnIndex("ERRCODE"));
			this.errmsg = cursor.getString(cursor.getColumnIndex("ERRMSG"));
			this.errtype = cursor.getString(cursor.getColumnIndex("ERRTYPE"));
			this.priv = cursor.getString(cursor.getColumnIndex("PRIV"));
			this.status = cursor.getString(cursor.getColumnIndex("STATUS"));
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.langage = cursor.getString(cursor.getColumnIndex("LANGAGE"));
			cursor.close();
		}
	}
}
