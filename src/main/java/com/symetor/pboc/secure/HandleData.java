/*
 * Delegates hex-to-bytes conversion to the HCE package's class of the same name.
 */
package com.symetor.pboc.secure;

/**
 * 十六进制字符串与字节数组的转换，交给 HCE 的同名工具类完成
 */
public class HandleData {

	public static byte[] HexString2Bytes(String src) {
		return com.symetor.hce.PBOCHCE.util.HandleData.HexString2Bytes(src);
	}
}
