/*
 * Stand-in for the bank's blue-net SDK (authorization query response): the SDK is not in this build.
 */
package com.symetor.framework.transaction.bluenet;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.util.ArrayList;

public class MbsNPP001Response extends MbsTransactionResponse {

    /** the customer's authorization records */
    public ArrayList<CTFN_GROUP> CTFN_GROUP = new ArrayList<CTFN_GROUP>();

    public static class CTFN_GROUP {
        /** certificate type */
        public String Ctfn_TpCd = "";
        /** "1": in use */
        public String strtUsInd = "";
    }
}
