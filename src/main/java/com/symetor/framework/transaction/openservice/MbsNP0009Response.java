/*
 * Holds the node list from one transaction response and also keeps the raw text it was parsed
 * from. parseResult stores that text in a static field before handing it to the inherited parser,
 * so the value is shared by every instance and reflects the most recent parse. NodeList entries
 * are Parcelable and Serializable and also serve as a comparator that orders nodes by firstCode.
 */
package com.symetor.framework.transaction.openservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class MbsNP0009Response extends MbsTransactionResponse {
    public ArrayList<NodeList> nodeList = new ArrayList<NodeList>();
    public static String json ="";
    public MbsNP0009Response() {
        super();
    }
    @Override
    public <T> T parseResult(String json) {
        MbsNP0009Response.json = json;
        return super.parseResult(json);
    }
    public static class NodeList implements Parcelable, Serializable, Comparator<NodeList> {
        public NodeList() {
            super();
        }

        public String nodeName  ="";
        public String nodeCode  ="";
        public String firstCode ="";
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeString( nodeName);
            out.writeString( nodeCode);
            out.writeString( firstCode);
        }
        public static final Creator<NodeList> CREATOR = new Creator<NodeList>() {
            @Override
            public NodeList createFromParcel(Parcel in) {
                return new NodeList(in);
            }

            @Override
            public NodeList[] newArray(int size) {
                return new NodeList[size];
            }
        };
        /**
         * Uses String.compareTo, which is lexicographic, so "10" sorts before "9". The receiver's
         * own fields are ignored, so any NodeList can act as the comparator, and a null firstCode
         * on either side throws NullPointerException.
         */
        @Override
        public int compare(NodeList o1, NodeList o2) {
            return o1.firstCode.compareTo(o2.firstCode);
        }
        protected NodeList(Parcel in) {
            nodeName = in.readString();
            nodeCode = in.readString();
            firstCode = in.readString();
        }
    }
}
