package com.symetor.hce.PBOCHCE.sign;

/**
 * 可取得 DER 编码的对象
 */
public interface DERObject {
	byte[] getEncoded();
}
