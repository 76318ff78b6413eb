/*
 * Mutable static strings, all empty until other code assigns them at runtime.
 */
package com.symetor.mobile.platform;

/**
 * 平台常量：MBS公共上送参数（通讯密钥、移动密钥、客户认证码、机构号）
 */
public class Constants {

    public static String MBS_SKEY = "";
    public static String MBS_MBSKEY = "";
    public static String MBS_USERID = "";
    public static String MBS_BRANCHID = "";
}
