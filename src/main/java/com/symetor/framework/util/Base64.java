/*
 * Encodes bytes to one line of Base64 text via android.util.Base64.
 */
package com.symetor.framework.util;

/**
 * Base64 编码（不换行）
 */
public class Base64 {

    public static String Encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
