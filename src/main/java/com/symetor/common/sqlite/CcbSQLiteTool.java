/*
 * Static helpers that apply EbsSafeManager's string encryption to values before they are written
 * or used as query arguments, and its decryption when they are read back. CcbCursor calls the
 * decrypt helper for every string column.
 */
package com.symetor.common.sqlite;

import android.content.ContentValues;

import com.symetor.common.safe.EbsSafeManager;

/**
 * 企行金数据库加解密工具：写入的字符串值和查询条件参数经 eSafe 本地加密，读出时解密。
 * 同一明文加密结果相同，所以加密后的条件仍能匹配加密存储的值。
 */
public class CcbSQLiteTool {

	/**
	 * 只加密字符串值，其余类型原样保留；null 返回 null
	 */
	public static ContentValues convertEsafeEncryptContentValues(ContentValues values) {
		if (values == null) {
			return null;
		}
		// All entries are copied first, so non-string values stay as they are and only string
		// entries are replaced.
		ContentValues result = new ContentValues(values);
		// The loop reads the original's keys while writing into the copy, so the set being
		// iterated is never changed.
		for (String key : values.keySet()) {
			Object value = values.get(key);
			if (value instanceof String) {
				result.put(key, EbsSafeManager.encryptString((String) value));
			}
		}
		return result;
	}

	/**
	 * null 返回 null
	 */
	public static String[] convertEsafeEncryptStrings(String[] strings) {
		if (strings == null) {
			return null;
		}
		String[] result = new String[strings.length];
		for (int i = 0; i < strings.length; i++) {
			// Null elements go to encryptString as they are; the result array keeps the same
			// length and order.
			result[i] = EbsSafeManager.encryptString(strings[i]);
		}
		return result;
	}

	public static String convertEsafeDecryptString(String string) {
		return EbsSafeManager.decryptString(string);
	}
}
