package com.symetor.safe.phone;

import java.io.UnsupportedEncodingException;

/**
 * 字符集转换
 */
public class CharsetUtil {

	/**
	 * 把按 ISO-8859-1 读成的 GBK 文本恢复过来；null 返回 null
	 */
	public static String ISO2GBK(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(text.getBytes("ISO-8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
