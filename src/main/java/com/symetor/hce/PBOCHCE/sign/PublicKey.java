/*
 * A value object for a certificate subject key. The constructor stores the three values as given,
 * the key array uncopied, and the getters return them.
 */
package com.symetor.hce.PBOCHCE.sign;

/**
 * 证书主题公钥：算法 OID、密钥长度参数（0 表示无参数）和 BIT STRING 内容（首字节为未用位数）
 */
public class PublicKey {
	private String keyAlgOid;
	private int keyLength;
	private byte[] key;

	public PublicKey(String keyAlgOid, int keyLength, byte[] key) {
		this.keyAlgOid = keyAlgOid;
		this.keyLength = keyLength;
		this.key = key;
	}

	public String getKeyAlgOid() {
		return keyAlgOid;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public byte[] getKey() {
		return key;
	}
}
