package com.symetor.tsm.crypts;

/**
 * Stand-in for the bank's native TSM crypto library (libTSMCrypts), which the JVM can't load. The native
 * EncryptSessionKey wraps the session key under the UnionPay transport key, which it holds encrypted (desKey)
 * with a check value (vector); this plain stand-in does no wrapping and returns the session key as given.
 * Only the member the code calls.
 */
public class TSMCrypts {

	public static String EncryptSessionKey(String sessionKey, int sessionKeyLen, String desKey, int desKeyLen,
			String vector) {
		return sessionKey;
	}
}
