/*
 * Holds one tip message for a page, identified by tip id and language, with a status and
 * timestamp. It is built only from JSON or from the first row of a database cursor, and it
 * converts back to ContentValues for storage. The setters adjust an instance made by one of those
 * two constructors.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

public class TipModel {
	private String page_id;
	private String tips_id;
	private String tipmsg;
	private String upd_timestamp;
	private String status;
	private String langage;

	/**
	 * Null fields go in as null and become SQL NULL. The keys match the columns the cursor
	 * constructor reads.
	 */
	public ContentValues getConvertVaules() {
		ContentValues contentValues = new ContentValues();

		contentValues.put("PAGE_ID", page_id);
		contentValues.put("TIPS_ID", tips_id);
		contentValues.put("TIPMSG", tipmsg);
		contentValues.put("UPD_TIMESTAMP", upd_timestamp);
		contentValues.put("STATUS", status);
		contentValues.put("LANGAGE", langage);
		return contentValues;
	}

	public String getLangage() {
		return langage;
	}

	public String getPage_id() {
		return page_id;
	}

	public String getStatus() {
		return status;
	}

	public String getTipmsg() {
		return tipmsg;
	}

	public String getTips_id() {
		return tips_id;
	}

	public String getUpd_timestamp() {
		return upd_timestamp;
	}

	public void setLangage(String langage) {
		this.langage = langage;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTipmsg(String tipmsg) {
		this.tipmsg = tipmsg;
	}

	public void setTips_id(String tips_id) {
		this.tips_id = tips_id;
	}

	public void setUpd_timestamp(String upd_timestamp) {
		this.upd_timestamp = upd_timestamp;
	}

	/**
	 * optString turns every missing key into an empty string, so no field is null after this
	 * constructor.
	 */
	public TipModel(JSONObject ajson) {

		this.page_id = ajson.optString("PAGE_ID");
		this.tips_id = ajson.optString("TIPS_ID");
		this.tipmsg = ajson.optString("TIPMSG");
		this.upd_timestamp = ajson.optString("UPD_TIMESTAMP");
		this.status = ajson.optString("STATUS");
		this.langage = ajson.optString("LANGAGE");
	}

	/**
	 * Reads the first row only and closes the cursor afterwards. A null or empty cursor leaves all
	 * fields null, and an empty one is not closed.
	 */
	public TipModel(CcbCursor cursor) {
		if(cursor!=null&&cursor.getCount()!=0) {
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.tips_id = cursor.getString(cursor.getColumnIndex("TIPS_ID"));
			this.tipmsg = cursor.getString(cursor.getColumnIndex("TIPMSG"));
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.status = cursor.getString(cursor.getColumnIndex("STATUS"));
			this.langage = cursor.getString(cursor.getColumnIndex("LANGAGE"));
			cursor.close();
		}
	}
}
