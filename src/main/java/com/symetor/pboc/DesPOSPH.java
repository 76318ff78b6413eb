package com.symetor.pboc;

import util.HexUtil;

/**
 * POS 报文（POS_PKG）的 3DES 加解密，数据为十六进制，密钥为终端的 POS 传输密钥。
 * 本构建不带密钥：签到取得密钥者放入 key（十六进制，16 或 24 字节），未放入时结果为 null。
 */
public class DesPOSPH {
	public static String key = "";

	public static String decryptDESede(String data, String modeAndPadding) {
		return HexUtil.toHex(DesAlgorthm.decryptDESede(data, key, modeAndPadding));
	}

	public static String encryptDESede(String data, String modeAndPadding) {
		return HexUtil.toHex(DesAlgorthm.encryptDESede(data, key, modeAndPadding));
	}
}
