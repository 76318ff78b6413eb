/*
 * Wraps one lazily created, shared eSafeLib instance behind static helpers for local encryption
 * and decryption, transfer encryption and decryption, HMAC signing and version lookup. Every
 * helper goes through getSafeLib, which builds the library once from the application object and
 * the stored key. setEsafeKey must run before that first build, because the cached instance is
 * never rebuilt.
 */
package com.symetor.common.safe;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.crypto.tp.tool.eSafeLib;

public class EbsSafeManager
{
    /**
     * Stays null until the first successful getSafeLib call, and also after a failed one, so a
     * later call tries again.
     */
    private static eSafeLib mESafeLib;

    private static String esafeKey = "";

    /**
     * Returns the input unchanged when it is empty, when the library call throws, or when it
     * yields an empty result, so callers always get a non-empty string back for non-empty input.
     */
    public static String decryptString(String encryptString) {
        if (TextUtils.isEmpty(encryptString)) {
            return encryptString;
        }
        String decryptString;
        try {
            decryptString = getSafeLib().localDecrypt(encryptString);
        } catch (Exception e) {
            return encryptString;
        }
        return TextUtils.isEmpty(decryptString) ? encryptString : decryptString;
    }

    public static String encryptString(String decryptString) {
        if (TextUtils.isEmpty(decryptString)) {
            return decryptString;
        }
        String encryptString;
        try {
            encryptString = getSafeLib().localEncrypt(decryptString);
        } catch (Exception e) {
            return decryptString;
        }
        return TextUtils.isEmpty(encryptString) ? decryptString : encryptString;
    }

    /**
     * Returns null for empty input and does no fallback, unlike decryptString.
     */
    public static String getDecryptString(String ebsEncryptString) {
        String tranDecrypt = null;
        if (!TextUtils.isEmpty(ebsEncryptString)) {
            tranDecrypt = getSafeLib().tranDecrypt(ebsEncryptString);
        }
        return tranDecrypt;
    }

    public static String getEncryptString(String ebsEncryptString) {
        String tranEncrypt = null;
        if (!TextUtils.isEmpty(ebsEncryptString)) {
            tranEncrypt = getSafeLib().tranEncrypt(ebsEncryptString);
        }
        return tranEncrypt;
    }

    public static String getEsafeKey() {
        return esafeKey;
    }

    /**
     * For odd lengths the extra character goes to the second half, so "abcde" gives "ab" and
     * "cde".
     */
    public static String[] getHalfStrings(String text) {
        int half = text.length() / 2;
        return new String[]{text.substring(0, half), text.substring(half)};
    }

    public static eSafeLib getSafeLib() {
        // Locks on the class so that concurrent first calls create only one instance.
        synchronized (EbsSafeManager.class) {
            if (mESafeLib == null) {
                try {
                    // Gets the application singleton by reflection and passes it in as the
                    // Context.
                    Object ccbApplicationObject = Class.forName("com.symetor.framework.app.CcbApplication")
                    		.getDeclaredMethod("getInstance").invoke(null);
                    mESafeLib = new eSafeLib((Context) ccbApplicationObject, esafeKey);
                    MbsLogManager.logD(new StringBuilder().append("EbsSafeManager 校验结果[").append(mESafeLib.verify()).append("]").toString());
                } catch (Exception e) {
                    MbsLogManager.logE(new StringBuilder().append("EbsSafeManager 创建一路护航对象失败: ").append(e.getMessage()).toString());
                }
            }
		}
        return mESafeLib;
    }
    
    public static String getSignString(String forceParam){
    	return getSafeLib().calc_HMAC(forceParam);
    }
    
    public static String getVersion() {
        return getSafeLib().getVersion();
    }

    /**
     * Only takes effect if it is called before the library is first created.
     */
    public static void setEsafeKey(String key) {
        esafeKey = key;
    }

    /**
     * Turns the bytes into a string with the platform default charset before encrypting them.
     */
    public static String getEncryptString(byte[] ebsEncryptData) {
        String tranEncrypt = null;
        if (ebsEncryptData != null) {
            tranEncrypt = getSafeLib().tranEncrypt(new String(ebsEncryptData));
        }
        return tranEncrypt;
    }

}
