/*
 * Describes one navigation entry linking a page and an error code to a navigation type and a
 * button's function id, index and type, plus a status and timestamp. Like the other models, it
 * moves these eight strings between JSON, the first row of a database cursor, and ContentValues.
 * It also offers a readable text form for logging.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

public class NavigationModel {
	private String page_id;
	private String errcode;
	private String navtype;
	private String buttonFuncid;
	private String buttonIndex;
	private String buttonType;
	private String upd_Timestamp;
	private String status;

	public String getButtonFuncid() {
		return buttonFuncid;
	}

	public String getButtonIndex() {
		return buttonIndex;
	}

	public String getButtonType() {
		return buttonType;
	}

	/**
	 * Null fields go in as null and become SQL NULL. The keys are the column names read by the
	 * cursor constructor, including BUTTONFUNCID, BUTTONINDEX and BUTTONTYPE.
	 */
	public ContentValues getConvertValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put("PAGE_ID", page_id);
		contentValues.put("ERRCODE", errcode);
		contentValues.put("NAVTYPE", navtype);
		contentValues.put("BUTTONFUNCID", buttonFuncid);
		contentValues.put("BUTTONINDEX", buttonIndex);
		contentValues.put("BUTTONTYPE", buttonType);
		contentValues.put("UPD_TIMESTAMP", upd_Timestamp);
		contentValues.put("STATUS", status);
		return contentValues;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getNavtype() {
		return navtype;
	}

	public String getPage_id() {
		return page_id;
	}

	public String getStatus() {
		return status;
	}

	public String getUpd_Timestamp() {
		return upd_Timestamp;
	}

	public void setButtonFuncid(String buttonFuncid) {
		this.buttonFuncid = buttonFuncid;
	}

	public void setButtonIndex(String buttonIndex) {
		this.buttonIndex = buttonIndex;
	}

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public void setNavtype(String navtype) {
		this.navtype = navtype;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpd_Timestamp(String upd_Timestamp) {
		this.upd_Timestamp = upd_Timestamp;
	}

	/**
	 * Prints every field wrapped in single quotes. A null field shows as 'null', which looks the
	 * same as the text null.
	 */
	@Override
	public String toString() {
		return "NavigationModel{" +
				"page_id='" + page_id + '\'' +
				", errcode='" + errcode + '\'' +
				", navtype='" + navtype + '\'' +
				", buttonFuncid='" + buttonFuncid + '\'' +
				", buttonIndex='" + buttonIndex + '\'' +
				", buttonType='" + buttonType + '\'' +
				", upd_Timestamp='" + upd_Timestamp + '\'' +
				", status='" + status + '\'' +
				'}';
	}

	/**
	 * Reads only the first row, then closes the cursor, so the caller must not reuse it. A null or
	 * empty cursor leaves every field null, and an empty one is left open.
	 */
	public NavigationModel(CcbCursor cursor) {
		if(cursor!=null&&cursor.getCount()!=0) {
			cursor.moveToFirst();
			this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
			this.errcode = cursor.getString(cursor.getColumnIndex("ERRCODE"));
			this.navtype = cursor.getString(cursor.getColumnIndex("NAVTYPE"));
			this.buttonFuncid = cursor.getString(cursor.getColumnIndex("BUTTONFUNCID"));
			this.buttonIndex = cursor.getString(cursor.getColumnIndex("BUTTONINDEX"));
			this.buttonType = cursor.getString(cursor.getColumnIndex("BUTTONTYPE"));
			this.upd_Timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
			this.status = cursor.getString(cursor.getColumnIndex("STATUS"));
			cursor.close();
		}
	}public NavigationModel() {
	}

	/**
	 * Each missing key becomes an empty string through optString. The object argument must not be
	 * null.
	 */
	public NavigationModel(JSONObject object) {
		this.page_id = object.optString("PAGE_ID");
		this.errcode = object.optString("ERRCODE");
		this.navtype = object.optString("NAVTYPE");
		this.buttonFuncid = object.optString("BUTTONFUNCID");
		this.buttonIndex = object.optString("BUTTONINDEX");
		this.buttonType = object.optString("BUTTONTYPE");
		this.upd_Timestamp = object.optString("UPD_TIMESTAMP");
		this.status = object.optString("STATUS");
	}
}
