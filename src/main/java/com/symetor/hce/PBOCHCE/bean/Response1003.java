/*
 * Carries a status code and text together with an HCE key string and a card info string. All four
 * are set and read back unchanged through plain accessors, and the bean holds no logic of its own.
 */
package com.symetor.hce.PBOCHCE.bean;

public class Response1003 {

    private String hceKey;
    private String statusCode;
    private String statusInfo;
    private String pCardInfo;


    public String getHceKey() {
        return hceKey;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public String getpCardInfo() {
        return pCardInfo;
    }

    public void setHceKey(String hceKey) {
        this.hceKey = hceKey;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setpCardInfo(String pCardInfo) {
        this.pCardInfo = pCardInfo;
    }
}
