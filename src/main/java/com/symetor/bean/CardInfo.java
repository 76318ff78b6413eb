/*
 * Parcelable, cloneable card record filled from card reads: account number and sequence, balances,
 * track-two data, expiry, SEID, ATR and related tags, all Strings that default to empty.
 * Parcelling writes 24 values in a fixed order, and createFromParcel reads them back into the
 * 24-argument constructor, so the writer, the reader and that parameter list must change together.
 * cardType is derived from a card info string by the static getCardType and turned into a name by
 * getCardTypeName. iCardType is a separate int that is only carried along.
 */
package com.symetor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable, Cloneable {
    /**
     * Shallow copy through Object.clone; every field is a String or an int, so the copy shares no
     * mutable state. It returns null only if cloning were refused, which Cloneable rules out.
     */
    @Override
    public CardInfo clone() {
        CardInfo cd = null;
        try {
            cd = (CardInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cd;
    }

    public String accNo = "";//账号
    public String accSeqNo = "";//账户序号
    public String fivefive = "";//5f5f
    public String curFlag = "";//货币标志 1.人民币 2.美元
    public String amount = "";//账户余额
    public String contractNo = "";//合同号码
    public String personID = "";//个人ID
    /**
     * Kept separate from cardType and never set by getCardType; it only passes through the
     * constructor and the parcel.
     */
    public int iCardType = 0;
    public String twotrack = "";//2轨道数据
    public String cardvilddate = "";//卡有效期
    public String SEID = "";//SEID
    public String APID = "";//APID
    public String ewalletbalance = "";//e钱包余额
    public String primarybalance = "";//主账户余额
    public String storageMedium = "";//储存介质
    public String rechargeLimit = "";//储值上限
    public String cvn2 = "";//CVN2
    public String atr = "";//ATR
    public String branchId = "";
    public String twotwo = "";

    /**
     * Values for cardType. CREDIT is 0, the int default, so a cardType that was never set reads as
     * credit in getCardTypeName.
     */
    public static final int CREDIT = 0;//支付卡类型 0：贷记卡
    public static final int DEBINT = 1;//支付卡类型 1：借记卡
    public static final int ECASH = 6;//支付卡类型 6：电子现金

    /**
     * Tags for where a card comes from; nothing in this class reads them.
     */
    public static final String KIND_SD = "kindSD";
    public static final String KIND_HCE = "kindHCE";
    public static final String KIND_WRIST_BANK = "kindWristBank";


    /**
     * Set by getCardType or by the constructor. When getCardType finds no known tag, it leaves the
     * previous value in place.
     */
    public int cardType;//支付卡类型
    public String DF31 = "";
    public String nickname = "";
    public String type = "";

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format. The strings and the two ints (iCardType after personID,
     * cardType after twotwo) must match createFromParcel read for read, or later values shift into
     * the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accNo);
        dest.writeString(accSeqNo);
        dest.writeString(fivefive);
        dest.writeString(curFlag);
        dest.writeString(amount);
        dest.writeString(contractNo);
        dest.writeString(personID);
        dest.writeInt(iCardType);
        dest.writeString(twotrack);
        dest.writeString(cardvilddate);
        dest.writeString(SEID);
        dest.writeString(APID);
        dest.writeString(ewalletbalance);
        dest.writeString(primarybalance);
        dest.writeString(storageMedium);
        dest.writeString(rechargeLimit);
        dest.writeString(cvn2);
        dest.writeString(atr);
        dest.writeString(branchId);
        dest.writeString(twotwo);
        dest.writeInt(cardType);
        dest.writeString(DF31);
        dest.writeString(nickname);
        dest.writeString(type);
    }

    /**
     * Reads in exactly the order writeToParcel writes and passes each value by position. Java
     * evaluates arguments left to right, which keeps each read aligned with its constructor
     * parameter.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source.readString(), // 帐号
                    source.readString(), // 帐户序号
                    source.readString(), // 5f5f
                    source.readString(), // 货币标志
                    source.readString(), // 账户余额
                    source.readString(), // 合同号码
                    source.readString(), // 个人ID
                    source.readInt(), // iCardType
                    source.readString(), // 2轨道数据
                    source.readString(), // 卡有效期
                    source.readString(), // SEID
                    source.readString(), // APID
                    source.readString(), // e钱包余额
                    source.readString(), // 主账户余额
                    source.readString(), // 储存介质
                    source.readString(), // 储值上限
                    source.readString(), // CVN2
                    source.readString(), // ATR
                    source.readString(), // branchId
                    source.readString(), // twotwo
                    source.readInt(),    // cardType
                    source.readString(),    // DF31
                    source.readString(),    // nickname
                    source.readString()     // type
            );
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    /**
     * Debug text; storageMedium is not printed.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("SDCardInfo:");
        str.append("accNo=").append(accNo);// 帐号
        str.append(",accSeqNo=").append(accSeqNo);// 帐户序号
        str.append(",fivefive=").append(fivefive);// 5f5f
        str.append(",curFlag=").append(curFlag);// 货币标志
        str.append(",amount=").append(amount);// 账户余额
        str.append(",contractNo=").append(contractNo);// 合同号码
        str.append(",personID=").append(personID);// 个人ID
        str.append(",iCardType=").append(iCardType);
        str.append(",twotrack=").append(twotrack);// 2轨道数据
        str.append(",cardvilddate=").append(cardvilddate);// 卡有效期
        str.append(",SEID=").append(SEID);// SEID
        str.append(",APID=").append(APID);// APID
        str.append(",ewalletbalance=").append(ewalletbalance);// e钱包余额
        str.append(",primarybalance=").append(primarybalance);// 主账户余额
        str.append(",rechargeLimit=").append(rechargeLimit);// 储值上限
        str.append(",cvn2=").append(cvn2);// CVN2
        str.append(",atr=").append(atr);// ATR
        str.append("branchiId=").append(branchId);
        str.append("cardType=").append(cardType);
        str.append("DF31=").append(DF31);
        str.append("nickname=").append(nickname);
        str.append("type=").append(type);
        return str.toString();
    }

    /**
     * Checks the info string for tag substrings in a fixed order: 010101 sets debit, 010102 sets
     * credit, 010106 sets electronic cash. Example: "9F0A010102" contains only 010102, so cardType
     * becomes CREDIT (0). A string containing both 010101 and 010102 gets DEBINT, because that
     * test runs first. A string with none of the tags leaves cardType unchanged. cardInfo must not
     * be null.
     */
    public static void getCardType(String cardInfo, CardInfo cardinfo) {
        if (cardInfo.contains("010101")) {
            cardinfo.cardType = CardInfo.DEBINT;
        } else if (cardInfo.contains("010102")) {
            cardinfo.cardType = CardInfo.CREDIT;
        } else if (cardInfo.contains("010106")) {
            cardinfo.cardType = CardInfo.ECASH;
        }
    }

    /**
     * Maps cardType to a Chinese display name; any value other than 0, 1 or 6 gives an empty
     * string.
     */
    public String getCardTypeName() {
        switch (cardType) {
            case CREDIT:
                return "贷记卡";
            case DEBINT:
                return "借记卡";
            case ECASH:
                return "电子现金";
            default:
                return "";
        }
    }

    public CardInfo() {

    }

    /**
     * The parameter order is the parcel order; the branchiId parameter is stored into branchId.
     */
    public CardInfo(String accNo, String accSeqNo, String fivefive, String curFlag, String amount, String contractNo,
                    String personID, int iCardType, String twotrack, String cardvilddate, String SEID, String APID,
                    String ewalletbalance, String primarybalance, String storageMedium, String rechargeLimit,
                    String cvn2, String atr, String branchiId, String twotwo, int cardType, String DF31,
                    String nickname, String type) {
        super();
        this.accNo = accNo;// 帐号
        this.accSeqNo = accSeqNo;// 帐户序号
        this.fivefive = fivefive;// 5f5f
        this.curFlag = curFlag;// 货币标志
        this.amount = amount;// 账户余额
        this.contractNo = contractNo;// 合同号码
        this.personID = personID;// 个人ID
        this.iCardType = iCardType;
        this.twotrack = twotrack;// 2轨道数据
        this.cardvilddate = cardvilddate;// 卡有效期
        this.SEID = SEID;// SEID
        this.APID = APID;// APID
        this.ewalletbalance = ewalletbalance;// e钱包余额
        this.primarybalance = primarybalance;// 主账户余额
        this.storageMedium = storageMedium;// 储存介质
        this.rechargeLimit = rechargeLimit;// 储值上限
        this.cvn2 = cvn2;// CVN2
        this.atr = atr;// ATR
        this.branchId = branchiId;
        this.twotwo = twotwo;
        this.cardType = cardType;
        this.DF31 = DF31;
        this.nickname = nickname;
        this.type = type;
    }
}
