/*
 * Serializable holder for a quick-payment card's details: balances and limits, card and process
 * identifiers, status flags, validity, owner and nickname, plus a transaction time and amount.
 * Most fields are private with getters and setters, but several limit and repayment fields are
 * also public, so they can be changed without going through the setters. Two helper methods turn
 * currency and card-kind codes into Chinese display labels and do not touch the object's state.
 */
package com.symetor.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MineCard implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Amounts and limits are stored as Strings exactly as received; only mTransaction_Account is
     * numeric.
     */
    private String accAmount;// 账户可用余额
    private String applyCardType;// 申请的快捷卡种类
    private String cardCurreny;// 当前卡的货品种类
    private String mTransaction_Time;
    private double mTransaction_Account;
    private String cardKind;// 申请的快捷的卡品种
    /**
     * Public as well as exposed through a getter and setter, so direct writes and setter writes
     * change the same field.
     */
    public String cardRemainMain;// 快捷支付卡剩余主额
    private String cardSN;// 快捷支付套卡卡号
    public String cardSingleLimit;// 快捷支付卡单笔限额
    private String cardStatus;// 快捷支付卡状态
    public String cardTodayLimit;// 快捷支付卡当日限额
    public String cardTodayPay;// 快捷支付卡当日已支付额
    private String fPan;// 快捷支付卡F密
    private String phoneNo;// 申请快捷卡手机号码
    private String processId;// 快捷支付流水
    private String useStatus;// 快捷支付卡使用状态
    private String validDate;// 快捷卡有效期
    /**
     * Public with no getter or setter, as are huankuan and huankuanriqi; code reads and writes
     * these fields directly.
     */
    public String quxianedu;// 当前银行卡已取现金额
    private String dPan;// 快捷支付申卡地址
    public String huankuan;

    private String ownerName;

    private String nickName;

    private String panInstCode;
    public String huankuanriqi;//还款日期

    public double getmTransaction_Account() {
        return mTransaction_Account;
    }

    public void setmTransaction_Account(double mTransaction_Account) {
        this.mTransaction_Account = mTransaction_Account;
    }

    public String getmTransaction_Time() {
        return mTransaction_Time;
    }

    public void setmTransaction_Time(String mTransaction_Time) {
        this.mTransaction_Time = mTransaction_Time;
    }

    public String getAccAmount() {
        return accAmount;
    }

    public String getApplyCardType() {
        return applyCardType;
    }

    public String getCardCurreny() {
        return cardCurreny;
    }

    public String getCardKind() {
        return cardKind;
    }

    public String getCardRemainMain() {
        return cardRemainMain;
    }

    public String getCardSN() {
        return cardSN;
    }

    public String getCardSingleLimit() {
        return cardSingleLimit;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCardTodayLimit() {
        return cardTodayLimit;
    }

    public String getCardTodayPay() {
        return cardTodayPay;
    }

    public String getfPan() {
        return fPan;
    }

    /**
     * Turns null or empty into "", so this getter never returns null.
     */
    public String getNickName() {
        if (TextUtils.isEmpty(nickName))
            return "";
        return nickName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPanInstCode() {
        return panInstCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getProcessId() {
        return processId;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getdPan() {
        return dPan;
    }

    public void setAccAmount(String accAmount) {
        this.accAmount = accAmount;
    }

    public void setApplyCardType(String applyCardType) {
        this.applyCardType = applyCardType;
    }

    public void setCardCurreny(String cardCurreny) {
        this.cardCurreny = cardCurreny;
    }

    public void setCardKind(String cardKind) {
        this.cardKind = cardKind;
    }

    public void setCardRemainMain(String cardRemainMain) {
        this.cardRemainMain = cardRemainMain;
    }

    public void setCardSN(String cardSN) {
        this.cardSN = cardSN;
    }

    public void setCardSingleLimit(String cardSingleLimit) {
        this.cardSingleLimit = cardSingleLimit;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCardTodayLimit(String cardTodayLimit) {
        this.cardTodayLimit = cardTodayLimit;
    }

    public void setCardTodayPay(String cardTodayPay) {
        this.cardTodayPay = cardTodayPay;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPanInstCode(String panInstCode) {
        this.panInstCode = panInstCode;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setfPan(String fPan) {
        this.fPan = fPan;
    }

    public void setdPan(String dPan) {
        this.dPan = dPan;
    }

    /**
     * Uses the argument rather than the cardCurreny field: "1" maps to RMB, "2" to US dollars, and
     * anything else to unknown currency. Example: getCardCurreny("2") returns the dollar label.
     * The argument must not be null, because equals is called on it.
     */
    public String getCardCurreny(String curreny) {
        String cardCurrenyString = null;
        if (curreny.equals("1")) {
            cardCurrenyString = new String("人民币");
        } else if (curreny.equals("2")) {
            cardCurrenyString = new String("美元");
        } else {
            cardCurrenyString = new String("未知币种");
        }
        return cardCurrenyString;
    }

    /**
     * Maps a two-character kind code: "01" to debit, "02" to credit, "08" to a card-network label
     * with a leading space, and anything else to unknown. Matching is exact, so "1" or "001" fall
     * through to unknown. The argument must not be null.
     */
    public String getCardVarieties(String varieties) {
        String cardVarieties = null;
        if (varieties.equals("01")) {
            cardVarieties = new String("借记卡");
        } else if (varieties.equals("02")) {
            cardVarieties = new String("信用卡");
        } else if (varieties.equals("08")) {
            cardVarieties = new String(" VISA");
        } else {
            cardVarieties = new String("未知卡种");
        }
        return cardVarieties;
    }

    /**
     * Exposes the fixed serialization version 1. Changing serialVersionUID makes instances
     * serialized earlier unreadable.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
