/*
 * Holds a count string and a list of identity-type entries returned by a transaction. The response
 * itself is not Parcelable; only each IdTypeList entry can be parceled or serialized on its own.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class MbsNK0007Response extends MbsTransactionResponse {
    /**
     * Kept as a string and not derived from idTypeList, so nothing here keeps it equal to the list
     * size.
     */
    public String                        countNum   = "";
    public ArrayList<IdTypeList> idTypeList = new ArrayList<IdTypeList>();
    public MbsNK0007Response() {
        super();
    }

    /**
     * Implements both Parcelable and Serializable, so an entry can move through either mechanism.
     */
    public static class IdTypeList implements Parcelable, Serializable {
        public IdTypeList() {
            super();
        }

        /**
         * 证件类型
         */
        public String idType =   "";
        /**
         * 证件类型描述
         */
        public String idTypeDesc ="";
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes idType then idTypeDesc; the Parcel constructor reads them back in that same
         * order.
         */
        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeString(idType);
            out.writeString(idTypeDesc);
        }
        public static final Creator<IdTypeList> CREATOR = new Creator<IdTypeList>() {
            @Override
            public IdTypeList createFromParcel(Parcel in) {
                return new IdTypeList(in);
            }

            @Override
            public IdTypeList[] newArray(int size) {
                return new IdTypeList[size];
            }
        };
        protected IdTypeList(Parcel in) {
            idType = in.readString();
            idTypeDesc = in.readString();
        }
    }
}
