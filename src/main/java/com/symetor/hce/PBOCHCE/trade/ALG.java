/*
 * Computes the card's transaction keys and cryptograms through a Session. sessionKey turns a LUK
 * and a 2-byte ATC into a 16-byte session key, and applicationCryptogram uses that key to MAC the
 * transaction data into 8 bytes. Both methods use the two static Cipher objects, which each call
 * re-initialises. Interleaved calls from different threads would therefore act on the same cipher
 * state.
 */
package com.symetor.hce.PBOCHCE.trade;

import com.symetor.hce.Session.Session;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 卡端交易的算法：由 LUK 分散过程密钥，以过程密钥计算应用密文（AC）。运算经 Session 完成
 */
public class ALG {
	/** 过程密钥分散：3DES/ECB */
	public static Cipher cipherDES;
	/** 应用密文：单 DES/CBC，末块由 Session 以 3DES 运算（ISO 9797-1 算法3，填充方式2） */
	public static Cipher MACcalculate;

	static {
		try {
			cipherDES = Cipher.getInstance("DESede/ECB/NoPadding");
			MACcalculate = Cipher.getInstance("DES/CBC/NoPadding");
		} catch (Exception e) {
			// If a transformation is not available, the exception is only printed and that field
			// stays null.
			e.printStackTrace();
		}
	}

	/**
	 * 过程密钥 = 3DES_LUK(000000000000 || ATC) || 3DES_LUK(000000000000 || ATC取反)
	 */
	public static byte[] sessionKey(Session session, byte[] luk, byte[] atc) throws CardException {
		Key key = session.setKey(new SecretKeySpec(new byte[24], "DESede"), luk, (short) 0, (short) luk.length);
		session.initcipher(cipherDES, Cipher.ENCRYPT_MODE, 1, key, null);
		// Builds two 8-byte blocks: bytes 6-7 hold the ATC and bytes 14-15 its bitwise complement.
		// For ATC 0x0012 the first block ends 00 12 and the second ends FF ED.
		byte[] data = new byte[16];
		data[6] = atc[0];
		data[7] = atc[1];
		data[14] = (byte) ~atc[0];
		data[15] = (byte) ~atc[1];
		byte[] sk = new byte[16];
		// Each block is encrypted on its own in ECB mode, giving the left and right halves of the
		// session key.
		session.doFinalECB(cipherDES, data, (short) 0, (short) 8, sk, (short) 0);
		session.doFinalECB(cipherDES, data, (short) 8, (short) 8, sk, (short) 8);
		return sk;
	}

	/**
	 * 以16字节过程密钥对数据求8字节 MAC 作为应用密文
	 */
	public static byte[] applicationCryptogram(Session session, byte[] sk, byte[] data) throws CardException {
		session.initcipher(MACcalculate, Cipher.ENCRYPT_MODE, 2, new SecretKeySpec(sk, "DESede"),
				new IvParameterSpec(new byte[8]));
		byte[] ac = new byte[8];
		session.sign(MACcalculate, data, (short) 0, (short) data.length, ac, (short) 0);
		return ac;
	}
}
