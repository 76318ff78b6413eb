/*
 * Encrypts and decrypts strings with 3DES/CBC using a key and IV that init reads from the
 * database, passing ciphertext as Base64 text. Calls must come after init and before clear. If
 * init found no row, or clear has run, key is null: getCipher then throws, and both methods return
 * "".
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;

import com.symetor.hce.PBOCHCE.db.NetWorkModel;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 以 NetWork 表中 '3DES' 一行的密钥和向量做 3DES/CBC 加解密，密文为 Base64
 */
public class Triple3DesUtils {
	private byte[] key;
	private byte[] vector;

	/**
	 * 读取网络密钥，加解密前调用
	 */
	public void init(Context context) {
		NetWorkModel model = NetWorkModel.getDesKey(context);
		if (model != null) {
			key = model.NetWrokDESKEY;
			vector = model.VECTOR;
		}
	}

	/**
	 * 加密失败返回 ""
	 */
	public String TripleDesEncrypt(String data, String charset) {
		try {
			byte[] out = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(charset));
			return new String(Base64.encode(out), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解密失败返回 ""
	 */
	public String TripleDesDecrypt(String data, String charset) {
		try {
			// data must be Base64 text, and the plaintext bytes are turned back into a string with
			// charset, which must match the charset used to encrypt.
			byte[] out = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data));
			return new String(out, charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 清除内存中的密钥
	 */
	public void clear() {
		if (key != null) {
			// init stored the model's own arrays, so zeroing them here also zeroes them inside
			// that NetWorkModel object.
			Arrays.fill(key, (byte) 0);
		}
		if (vector != null) {
			Arrays.fill(vector, (byte) 0);
		}
		key = null;
		vector = null;
	}

	private Cipher getCipher(int mode) throws Exception {
		// A new Cipher is created for each call, so encrypt and decrypt share no cipher state.
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(vector));
		return cipher;
	}
}
