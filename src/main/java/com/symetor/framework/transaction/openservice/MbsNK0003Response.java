/*
 * Holds the string results of one transaction response, such as identity details, a password field
 * and several flags, and passes them between Android components through Parcel. writeToParcel and
 * the Parcel constructor must list the twelve fields in the same sequence, since reads are matched
 * to writes by position alone. Fields default to empty strings, but after unparceling they hold
 * exactly what was written, null included, and inherited state is not carried.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

public class MbsNK0003Response extends MbsTransactionResponse implements Parcelable {

    /**
     * 验证结果
     */
    public String retValue     = "";
    /**
     * 证件类型
     */
    public String idType       = "";
    /**
     * 证件号码
     */
    public String idNumber     = "";
    /**
     * 加密默认密码
     */
    public String encryptPwd   = "";
    /**
     * 性别
     */
    public String sex          = "";
    /**
     * 开户机构
     */
    public String accOpenBran  = "";
    /**
     * 证件类型描述
     */
    public String idTypeDesc   = "";
    /**
     * 对私联名账号是否展示
     */
    public String isShow       = "";
    /**
     * 是否存在网银客户
     */
    public String netCus       = "";
    /**
     * 是否存在网银客户名
     */
    public String netName      = "";
    /**
     * 客户名
     */
    public String eCustNm      = "";
    /**
     * 是否是外网关网银标识
     */
    public String platformFlag = "";

    public MbsNK0003Response() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve strings from retValue to platformFlag; encryptPwd is written as it stands,
     * with no change made here.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(retValue);
        out.writeString(idType);
        out.writeString(idNumber);
        out.writeString(encryptPwd);
        out.writeString(sex);
        out.writeString(accOpenBran);
        out.writeString(idTypeDesc);
        out.writeString(isShow);
        out.writeString(netCus);
        out.writeString(netName);
        out.writeString(eCustNm);
        out.writeString(platformFlag);
    }

    /**
     * Static creator that Android uses to unmarshal this type; newArray yields a null-filled array
     * of the requested length.
     */
    public static final Creator<MbsNK0003Response> CREATOR = new Creator<MbsNK0003Response>() {
        @Override
        public MbsNK0003Response createFromParcel(Parcel in) {
            return new MbsNK0003Response(in);
        }

        @Override
        public MbsNK0003Response[] newArray(int size) {
            return new MbsNK0003Response[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field; swapping two reads would silently put, for example,
     * the idType value into idNumber.
     */
    protected MbsNK0003Response(Parcel in) {
        retValue = in.readString();
        idType = in.readString();
        idNumber = in.readString();
        encryptPwd = in.readString();
        sex = in.readString();
        accOpenBran = in.readString();
        idTypeDesc = in.readString();
        isShow = in.readString();
        netCus = in.readString();
        netName = in.readString();
        eCustNm = in.readString();
        platformFlag = in.readString();
    }
}
