/*
 * Converts between byte arrays and uppercase hex strings, and splits a short into two big-endian
 * bytes. A null input comes back as "" or null.
 */
package com.symetor.hce.PBOCHCE.util;

import java.util.Locale;

/**
 * 十六进制字符串与字节数组的互相转换
 */
public class HandleData {

	/**
	 * 字节数组转为大写十六进制字符串，中间无空格；null 返回 ""
	 */
	public static String bytesToHexString1(byte[] src) {
		if (src == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(src.length * 2);
		for (byte b : src) {
			// Masking with 0xff keeps negative bytes to two digits, so -1 prints as FF.
			builder.append(String.format("%02X", b & 0xff));
		}
		return builder.toString();
	}

	/**
	 * 十六进制字符串转为字节数组，奇数长度时在前面补0；null 返回 null
	 */
	public static byte[] HexString2Bytes(String src) {
		if (src == null) {
			return null;
		}
		// Spaces are removed first, so "9F 02" becomes two bytes. Any other non-hex character
		// makes Integer.parseInt throw NumberFormatException.
		String hex = src.replace(" ", "").toUpperCase(Locale.ENGLISH);
		if (hex.length() % 2 != 0) {
			// Odd-length input is padded on the left, so "ABC" becomes 0A BC.
			hex = "0" + hex;
		}
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * short 转为两字节（高位在前）
	 */
	public static byte[] shortToByteArray(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}
}
