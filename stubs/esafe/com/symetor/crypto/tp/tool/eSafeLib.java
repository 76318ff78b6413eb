/*
 * Stand-in for the bank's native eSafe security library (com.symetor.crypto.tp.tool, a native library not
 * in this build): without it no key verifies and nothing is encrypted, decrypted or signed, so verify()
 * answers false and every transform answers null.
 */
package com.symetor.crypto.tp.tool;

import android.content.Context;

public class eSafeLib {

    public eSafeLib(Context context, String key) {
    }

    public boolean verify() {
        return false;
    }

    public String localDecrypt(String text) {
        return null;
    }

    public String localEncrypt(String text) {
        return null;
    }

    public String tranDecrypt(String text) {
        return null;
    }

    public String tranEncrypt(String text) {
        return null;
    }

    public String calc_HMAC(String text) {
        return null;
    }

    public String getVersion() {
        return null;
    }
}
