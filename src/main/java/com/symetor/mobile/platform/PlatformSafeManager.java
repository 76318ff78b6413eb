package com.symetor.mobile.platform;

import CCB.NETBANK.SAFE.eSafeLib;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * 平台安全Manager
 */
public class PlatformSafeManager {

    static private eSafeLib mESafeLib;

    /**
     * 获取eSafe加密后密文
     *
     * @param msg 想要加密的明文
     * @return 加密后密文
     */
    public static String getEncryptString(String msg) {
        String encryptString = null;
        if (!TextUtils.isEmpty(msg)) {
            // This static call does not depend on init. Null or empty msg returns null. The bytes
            // use the platform default charset.
            encryptString = eSafeLib.getEncryptString(msg.getBytes());
        }

        return encryptString;
    }

    /**
     * 初始化eSafe
     *
     * @param context 上下文
     */
    public static boolean init(Context context) {
        // The library object is created once, but verify runs on every call.
        if (mESafeLib == null) {
            mESafeLib = new eSafeLib(context);
        }
        boolean verify = mESafeLib.verify();
        MbsLogManager.logD("ESafeLogManager verify : " + verify);
        return verify;
    }

    public static String getVersion() {
        return eSafeLib.getVersion();
    }

    /**
     * 获取密码控件加密后密文
     * @param result 明文
     * @return 密文
     */
    public static String get3DesEncryptString (String result) {
        // init must have run first, since mESafeLib is null until then.
        return mESafeLib.get3DesEncryptString(result);
    }

    /**
     * 获取密码控件加密需要的KEY
     * @return key
     */
    public static int get3DesKey () {
        return mESafeLib.get3DesKey();
    }

    /**
     * 获取密码控件加密需要的ivs
     * @return ivs
     */
    public static int get3Desivs () {
        return mESafeLib.get3Desivs();
    }

    /**
     * 获取密码控件3DES密文解密
     * @param result 密文
     * @param key 密码控件获取的KEY
     * @param ivs 密码控件获取的ivs
     * @return 明文
     */
    public static String get3DesDecryptString (String result, int key, int ivs) {
        // key and ivs are the values returned by get3DesKey and get3Desivs.
        return mESafeLib.get3DesDecrypt(result, key, ivs);
    }

    /**
     * 获取签名
     * @param result 规则生成的报文
     * @return 签名
     */
    public static String getSignString (String result) {
        return mESafeLib.sign(result);
    }
}
