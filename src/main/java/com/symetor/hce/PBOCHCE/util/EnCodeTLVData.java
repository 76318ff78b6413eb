/*
 * Builds tag, length and value encodings as hex strings with an uppercase tag, or as byte arrays
 * converted from those strings through HandleData.HexString2Bytes. A length up to 127 is written
 * as one hex byte. A larger length gets a prefix of 8 followed by the count of length bytes.
 */
package com.symetor.hce.PBOCHCE.util;

import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.TLVObject;

import java.util.Locale;

public class EnCodeTLVData {

	/**
	 * 
	 * @Description: 将TLVObject数据源按照TLV格式体制成 String数据供命令组装
	 * @param        @param tlv
	 * @param        @return
	 * @param        @throws Exception
	 * @return String
	 * @throws
	 */

	public static String enCodeTLVData(TLVObject tlv) throws Exception {
		if (tlv == null || TextUtils.isEmpty(tlv.getTag()) || tlv.getData() == null) {
			throw new Exception("数据为空或者数据有缺省");
		}
		// Only a declared length shorter than the data is rejected, so a larger declared length is
		// written unchanged.
		if (tlv.getLength() < tlv.getData().length) {
			throw new Exception("数据长度值不匹配");
		}

		StringBuffer enCode = new StringBuffer();

		// 11 按照标准以TLV格式编码顺序拼装
		enCode.append(tlv.getTag().toUpperCase(Locale.ENGLISH));
		// 22.编码数据长度，判断长度是否为奇数补0，
		String lengthString = Integer.toHexString(tlv.getLength());

		// Integer.toHexString returns lowercase hex without padding: length 5 becomes "5", then
		// "05".
		if (lengthString.length() % 2 != 0) {
			lengthString = "0" + lengthString;
		}
		// Length 200 is c8 and becomes 81c8, while 300 is 12c, padded to 012c, then 82012c.
		if (tlv.getLength() > 127) {
			lengthString = "8" + (lengthString.length() / 2) + lengthString;
		}
		enCode.append(lengthString);
		// 32.编码data部分

		enCode.append(HandleData.bytesToHexString1(tlv.getData()));
		return enCode.toString();
	}

	public static byte[] enCodeTLVData2(TLVObject tlv) throws Exception {

		// Returns bytes, whereas the two-String overload of enCodeTLVData2 returns hex text.
		return HandleData.HexString2Bytes(enCodeTLVData(tlv));
	}

	/**
	 * 
	 * @Description: 将tag，data数据源按照TLV格式体制成 String数据供命令组装
	 * @param @param tag
	 * @param @param
	 *            data
	 * @param @return
	 * @param @throws
	 *            Exception
	 * @return String
	 * @throws
	 */

	public static String enCodeTLVData2(String tag, String data) throws Exception {
		if (TextUtils.isEmpty(tag)) {
			throw new Exception("tag为空");
		}
		if (data == null) {
			throw new Exception("data数据为空");
		}

		StringBuffer enCode = new StringBuffer();

		// 11 按照标准以TLV格式编码顺序拼装
		enCode.append(tag.toUpperCase(Locale.ENGLISH));
		// 22.编码数据长度，判断长度是否为奇数补0，
		String lengthString = Integer.toHexString(data.length() / 2);

		if (lengthString.length() % 2 != 0) {
			lengthString = "0" + lengthString;
		}
		if (data.length() / 2 > 127) {
			lengthString = "8" + (lengthString.length() / 2) + lengthString;
		}
		enCode.append(lengthString);
		// 32.编码data部分

		enCode.append((data));
		return enCode.toString();
	}

	public static byte[] enCodeTLVData(String tag, String data) throws Exception {

		return HandleData.HexString2Bytes(enCodeTLVData2(tag, data));
	}
}
