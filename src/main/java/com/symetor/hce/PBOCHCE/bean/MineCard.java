/*
 * Serializable value object for one card as shown to the user. It holds identifiers (dPan, fPan,
 * serial number, process id), owner and phone, kind, currency, status, limits and amounts, the
 * last transaction's amount and time, and three credit-card extras. Most fields are private with
 * plain accessors; the four limit fields and the three extras are public and can be set directly.
 * Two helper methods turn a kind or currency code passed as an argument into display text, without
 * reading the stored fields.
 */
package com.symetor.hce.PBOCHCE.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 类说明：卡信息值类
 */
public class MineCard implements Serializable
{
  /**
   * A fixed id lets serialized instances load across builds while the fields stay compatible.
   */
  private static final long serialVersionUID = 1L;
  private String applyCardType;
  private String cardKind;//卡性质
  private String cardSN;

  private String accAmount;
  private String cardCurreny;
  private String cardStatus;
  /**
   * Public and also reachable through getters and setters; both paths read and write the same
   * field.
   */
  public String cardSingleLimit;
  public String cardTodayLimit;
  public String cardTodayPay;
  public String cardRemainMain;
  private String dPan;
  private String fPan;
  private String nickName;
  private String ownerName;
  private String panInstCode;
  private String phoneNo;
  private String processId;
  private String useStatus;
  private String validDate;

  /**
   * Kept as a double, unlike the string amounts above, and 0.0 until set.
   */
  private double mTransaction_Account;
  private String mTransaction_Time;
  
  /**
   * These three fields have no accessors and are reached only as public fields.
   */
  public String quxianedu;//取现额度
  public String huankuan;//还款金额
  public String huankuanriqi;//还款日期

  public String getAccAmount()
  {
    return this.accAmount;
  }

  public String getApplyCardType()
  {
    return this.applyCardType;
  }

  public String getCardCurreny()
  {
    return this.cardCurreny;
  }

  public String getCardKind()
  {
    return this.cardKind;
  }

  public String getCardRemainMain()
  {
    return this.cardRemainMain;
  }

  public String getCardSN()
  {
    return this.cardSN;
  }

  public String getCardSingleLimit()
  {
    return this.cardSingleLimit;
  }

  public String getCardStatus()
  {
    return this.cardStatus;
  }

  public String getCardTodayLimit()
  {
    return this.cardTodayLimit;
  }

  public String getCardTodayPay()
  {
    return this.cardTodayPay;
  }

  /**
   * Uses only its argument, not cardKind. "01" gives 借记卡, "02" gives 信用卡, "08" gives " VISA" with
   * a leading space, and anything else gives 未知卡种. A null argument throws NullPointerException
   * because equals is called on it.
   */
  public String getCardVarieties(String pCardKind)
  {
    if(pCardKind.equals("01"))//借记卡
      return "借记卡";
    if(pCardKind.equals("02"))//信用卡
      return "信用卡";
    if(pCardKind.equals("08"))
      return " VISA";
    return "未知卡种";
  }

  /**
   * Never returns null: a null or empty nickname comes back as "".
   */
  public String getNickName()
  {
    if(TextUtils.isEmpty(this.nickName))
      return "";

    return this.nickName;
  }

  public String getOwnerName()
  {
    return this.ownerName;
  }

  public String getPanInstCode()
  {
    return this.panInstCode;
  }

  public String getPhoneNo()
  {
    return this.phoneNo;
  }

  public String getProcessId()
  {
    return this.processId;
  }

  public String getUseStatus()
  {
    return this.useStatus;
  }



  public String getValidDate()
  {
    return this.validDate;
  }

  public String getdPan()
  {
    return this.dPan;
  }

  public String getfPan()
  {
    return this.fPan;
  }

  public double getmTransaction_Account() {
    return this.mTransaction_Account;
  }

  public String getmTransaction_Time() {
    return this.mTransaction_Time;
  }

  public void setAccAmount(String accAmount)
  {
    this.accAmount = accAmount;
  }

  public void setApplyCardType(String applyCardType)
  {
    this.applyCardType = applyCardType;
  }

  public void setCardCurreny(String cardCurreny)
  {
    this.cardCurreny = cardCurreny;
  }

  public void setCardKind(String cardKind)
  {
    this.cardKind = cardKind;
  }

  public void setCardRemainMain(String cardRemainMain)
  {
    this.cardRemainMain = cardRemainMain;
  }

  public void setCardSN(String cardSN)
  {
    this.cardSN = cardSN;
  }

  public void setCardSingleLimit(String cardSingleLimit)
  {
    this.cardSingleLimit = cardSingleLimit;
  }

  public void setCardStatus(String cardStatus)
  {
    this.cardStatus = cardStatus;
  }

  public void setCardTodayLimit(String cardTodayLimit)
  {
    this.cardTodayLimit = cardTodayLimit;
  }

  public void setCardTodayPay(String cardTodayPay)
  {
    this.cardTodayPay = cardTodayPay;
  }

  public void setNickName(String nickName)
  {
    this.nickName = nickName;
  }

  public void setOwnerName(String ownerName)
  {
    this.ownerName = ownerName;
  }

  public void setPanInstCode(String panInstCode)
  {
    this.panInstCode = panInstCode;
  }

  public void setPhoneNo(String phoneNo)
  {
    this.phoneNo = phoneNo;
  }

  public void setProcessId(String processId)
  {
    this.processId = processId;
  }

  public void setUseStatus(String useStatus)
  {
    this.useStatus = useStatus;
  }

  public void setValidDate(String validDate)
  {
    this.validDate = validDate;
  }

  public void setdPan(String dPan)
  {
    this.dPan = dPan;
  }

  public void setfPan(String fPan)
  {
    this.fPan = fPan;
  }

  public void setmTransaction_Account(double mTransaction_Account)
  {
    this.mTransaction_Account = mTransaction_Account;
  }

  public void setmTransaction_Time(String mTransaction_Time)
  {
    this.mTransaction_Time = mTransaction_Time;
  }

  /**
   * Maps the code passed in, not the cardCurreny field. "1" gives 人民币, "2" gives 美元, and anything
   * else gives 未知币种. Null throws NullPointerException.
   */
  public String getCardCurreny(String pCurrencyCode)
  {
    if(pCurrencyCode.equals("1"))
      return "人民币";
    if(pCurrencyCode.equals("2"))
      return "美元";
    return "未知币种";
  }

  /**
   * Exposes the fixed serialization id through a static getter.
   */
  public static long getSerialversionuid()
  {
    return serialVersionUID;
  }
 
}
