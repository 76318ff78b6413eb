/*
 * Wraps a query cursor so that every string read through getString comes back decrypted. All other
 * getters pass through the wrapper unchanged.
 */
package com.symetor.common.sqlite;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * 企行金数据库游标：读出的字符串经 eSafe 解密
 *
 * @see CcbSQLiteTool
 */
public class CcbCursor extends CursorWrapper {

	public CcbCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	public String getString(int columnIndex) {
		return CcbSQLiteTool.convertEsafeDecryptString(super.getString(columnIndex));
	}
}
