/*
 * Carries a status code and text together with an institution code and a phone number. All four
 * are strings filled through setters and read back unchanged, and nothing is validated or derived.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 * 类说明：1001交易返回数据类
 */
public class Response1001 {
    private String panInsCode;
    private String phoneNum;
    private String statusCode;
    private String statusInfo;

    public String getPanInsCode() {
        return panInsCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setPanInsCode(String panInsCode) {
        this.panInsCode = panInsCode;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }
}
