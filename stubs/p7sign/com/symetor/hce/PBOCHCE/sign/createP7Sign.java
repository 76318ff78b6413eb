/*
 * Stand-in for the bank's native P7 signer (com.symetor.hce.PBOCHCE.sign.createP7Sign): its native
 * library can't be had. A plain stand-in: the "signature" is the Base64 SHA-256 digest of the data.
 */
package com.symetor.hce.PBOCHCE.sign;

import android.util.Base64;

import java.security.MessageDigest;

public class createP7Sign {

	public static String P7Sign(Object signKey, String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(data).getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
