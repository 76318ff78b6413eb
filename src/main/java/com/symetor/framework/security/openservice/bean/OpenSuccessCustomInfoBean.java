/*
 * A serializable carrier of customer details that startUploadIDcardAct puts into the Intent. Only
 * cardId, userName and mBranchId can be read back; the other four fields have setters only.
 */
package com.symetor.framework.security.openservice.bean;

import java.io.Serializable;

/**
 * 开通参数，随 Intent 交给影像页面
 */
public class OpenSuccessCustomInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String mobileNo;
    private String cardType;
    private String mBranchId;
    private String userId;
    private String ecifNo;
    /**
     * CcbUploadIDcardAct sends this as the certificate number in identity verification.
     */
    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public String getUserName() {
        return userName;
    }

    public String getmBranchId() {
        return mBranchId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setEcifNo(String ecifNo) {
        this.ecifNo = ecifNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setmBranchId(String mBranchId) {
        this.mBranchId = mBranchId;
    }
}
