/*
 * Carries ten string fields of a transaction response, identity details plus customer and platform
 * flags, across Android components through Parcel. The writer and the Parcel constructor share the
 * same ten-field sequence, which must stay aligned whenever a field changes.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

public class MbsNK0004Response extends MbsTransactionResponse  implements Parcelable {
    public String retValue ="";
    public String idType ="";
    public String idNumber ="";
    public String sex ="";
    public String accOpenBran ="";
    public String idTypeDesc ="";
    /**
     * 是否存在网银客户
     */
    public String netCus ="";
    /**
     * 是否存在网银客户名
     */
    public String netName ="";
    public String eCustNm ="";
    /**
     * 是否是外网关网银标识
     */
    public String platformFlag ="";

    public MbsNK0004Response() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes retValue through platformFlag in declaration order; only fields of this class are
     * written, and the flags argument is unused.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString( retValue);
        out.writeString( idType);
        out.writeString( idNumber);
        out.writeString( sex);
        out.writeString( accOpenBran);
        out.writeString( idTypeDesc);
        out.writeString( netCus);
        out.writeString( netName);
        out.writeString( eCustNm);
        out.writeString( platformFlag);
    }
    /**
     * Required static creator; createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<MbsNK0004Response> CREATOR = new Creator<MbsNK0004Response>() {
        @Override
        public MbsNK0004Response createFromParcel(Parcel in) {
            return new MbsNK0004Response(in);
        }

        @Override
        public MbsNK0004Response[] newArray(int size) {
            return new MbsNK0004Response[size];
        }
    };
    /**
     * Reads each string from the position it was written at, so a field written as null comes back
     * null rather than empty.
     */
    protected MbsNK0004Response(Parcel in) {
        retValue = in.readString();
        idType = in.readString();
        idNumber = in.readString();
        sex = in.readString();
        accOpenBran = in.readString();
        idTypeDesc = in.readString();
        netCus = in.readString();
        netName = in.readString();
        eCustNm = in.readString();
        platformFlag = in.readString();

    }
}
