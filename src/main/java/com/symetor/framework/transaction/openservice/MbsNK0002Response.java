/*
 * Holds the string fields of one transaction response and carries them between Android components
 * through Parcel. writeToParcel and the Parcel constructor form a pair that writes and reads back
 * every field in one fixed sequence. Adding, removing or reordering a field means changing both
 * lists together. Fields start as empty strings, but a field rebuilt from a parcel takes whatever
 * was written, including null, and nothing inherited from MbsTransactionResponse travels through
 * the parcel.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

public class MbsNK0002Response extends MbsTransactionResponse implements Parcelable {
    /**
     * 安全流程控制参数
     */
    public String         secFlow     = "";
    /**
     * 安全验证标识
     */
    public String         secFlag     = "";
    /**
     * 安全信息
     */
    public String         secMsg      = "";
    public String         resentCount = "";
    /**
     * 短信索引值
     */
    public String         msgindex    = "";
    /**
     * 最大尝试次数
     */
    public String         maxtime     = "";
    /**
     * 手机号
     */
    public String         mobileNo    = "";
    public String eAccFlag            = "";
    /**
     * 证件类型
     */
    public String idType              = "";
    /**
     * 证件号码
     */
    public String idNumber            = "";
    /**
     * 性别
     */
    public String sex                 = "";
    /**
     * 开户机构号
     */
    public String accOpenBran         = "";
    /**
     * 证件类型描述
     */
    public String idTypeDesc          = "";
    /**
     * 联名账号是否展示
     */
    public String isShow              = "";

    /**
     * 联名账号
     */
    public String bindAccNo = "";

    /**
     * 联名账号标志
     */
    public String bindAccFlag = "";

    /**
     *签约日期
     */
    public String signDate = "";

    /**
     * 联名账号的开户行号
     */
    public String ubankCode = "";

    public MbsNK0002Response() {
        super();
    }

    /**
     * Android uses this static CREATOR to rebuild instances; newArray returns an array of the
     * given size whose slots are all null.
     */
    public static final Creator<MbsNK0002Response> CREATOR = new Creator<MbsNK0002Response>() {
        @Override
        public MbsNK0002Response createFromParcel(Parcel in) {
            return new MbsNK0002Response(in);
        }

        @Override
        public MbsNK0002Response[] newArray(int size) {
            return new MbsNK0002Response[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eighteen fields as strings and ignores the flags argument; the position of each
     * write is its only key, so it must match the read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(secFlow);
        out.writeString(secFlag);
        out.writeString(secMsg);
        out.writeString(resentCount);
        out.writeString(msgindex);
        out.writeString(maxtime);
        out.writeString(mobileNo);
        out.writeString(eAccFlag);
        out.writeString(idType);
        out.writeString(idNumber);
        out.writeString(sex);
        out.writeString(accOpenBran);
        out.writeString(idTypeDesc);
        out.writeString(isShow);
        out.writeString(bindAccNo);
        out.writeString(bindAccFlag);
        out.writeString(signDate);
        out.writeString(ubankCode);
    }

    /**
     * Reads the fields back in write order; the superclass no-argument constructor runs implicitly
     * first, so inherited state comes only from that constructor.
     */
    protected MbsNK0002Response(Parcel in) {
        secFlow = in.readString();
        secFlag = in.readString();
        secMsg = in.readString();
        resentCount = in.readString();
        msgindex = in.readString();
        maxtime = in.readString();
        mobileNo = in.readString();
        eAccFlag = in.readString();
        idType = in.readString();
        idNumber = in.readString();
        sex = in.readString();
        accOpenBran = in.readString();
        idTypeDesc = in.readString();
        isShow = in.readString();
        bindAccNo = in.readString();
        bindAccFlag = in.readString();
        signDate = in.readString();
        ubankCode = in.readString();
    }
}
