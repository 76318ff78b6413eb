/*
 * Encrypts and decrypts strings with triple DES (DESede, ECB, PKCS5 padding), building a new
 * cipher on each call from a hex-encoded key. Encryption takes the text's UTF-8 bytes and returns
 * the ciphertext as Base64 text. Decryption takes that Base64, decrypts it and reads the result as
 * UTF-8, so the two are inverses under the same key.
 */
package com.unionpay.mobile.android.hce.service;

import com.symetor.hce.PBOCHCE.util.Base64;
import com.symetor.hce.PBOCHCE.util.HandleData;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与银联往来数据的加解密：3DES/ECB/PKCS5Padding，密钥为十六进制的会话密钥，密文为 Base64
 */
public class CryptoUtil {

	public static String encrypt(String data, String hexKey) throws Exception {
		return new String(Base64.encode(getCipher(Cipher.ENCRYPT_MODE, hexKey).doFinal(data.getBytes("UTF-8"))), "UTF-8");
	}

	public static String decrypt(String data, String hexKey) throws Exception {
		return new String(getCipher(Cipher.DECRYPT_MODE, hexKey).doFinal(Base64.decode(data)), "UTF-8");
	}

	private static Cipher getCipher(int mode, String hexKey) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(HandleData.HexString2Bytes(hexKey), "DESede"));
		return cipher;
	}
}
