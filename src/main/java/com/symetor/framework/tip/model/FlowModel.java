/*
 * Stores a page identifier together with a class name, state, timestamp and description. It
 * converts these between JSON, the first row of a database cursor, and ContentValues. The class
 * name is only stored and returned here.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

public class FlowModel {

	private String page_id;
	private String class_name;
	private String state;
	private String upd_timestamp;
	private String description;

	public String getClass_name() {
		return class_name;
	}

	/**
	 * Null fields are stored as SQL NULL. The keys match the column names the cursor constructor
	 * reads, so a row written here reads back field for field.
	 */
	public ContentValues getConvertValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put("PAGE_ID", page_id);
		contentValues.put("CLASS_NAME", class_name);
		contentValues.put("STATE", state);
		contentValues.put("UPD_TIMESTAMP", upd_timestamp);
		contentValues.put("DESCRIPTION", description);
		return contentValues;
	}

	public String getDescription() {
		return description;
	}

	public String getPage_id() {
		return page_id;
	}

	public String getState() {
		return state;
	}

	public String getUpd_timestamp() {
		return upd_timestamp;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUpd_timestamp(String upd_timestamp) {
		this.upd_timestamp = upd_timestamp;
	}

	/**
	 * Moves to the first row, reads only that row, then closes the cursor. A null or empty cursor
	 * leaves all fields null, and an empty one stays open.
	 */
	public FlowModel(CcbCursor cursor) {
		if(cursor!=null&&cursor.getCount()!=0) {
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.class_name = cursor.getString(cursor.getColumnIndex("CLASS_NAME"));
			this.state = cursor.getString(cursor.getColumnIndex("STATE"));
			this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
			cursor.close();
		}
	}
	public FlowModel() {
	}

	/**
	 * Missing keys become empty strings through optString, so absent entries are "" here but null
	 * in the no-argument form.
	 */
	public FlowModel(JSONObject ajson) {

		this.page_id = ajson.optString("PAGE_ID");
		this.class_name = ajson.optString("CLASS_NAME");
		this.state = ajson.optString("STATE");
		this.upd_timestamp = ajson.optString("UPD_TIMESTAMP");
		this.description = ajson.optString("DESCRIPTION");
	}
}
