/*
 * Stand-in for the bank's app framework (transaction layer: request controller): the framework is not in
 * this build; only the two reference codes of network failures.
 */
package com.symetor.framework.transaction;

import android.content.Context;

public class CcbRequestController {

    private static final CcbRequestController INSTANCE = new CcbRequestController();

    public static CcbRequestController getInstance() {
        return INSTANCE;
    }

    /** reference code of a failed connection */
    public String getConnErrorCode(Context context) {
        return "CONN";
    }

    /** reference code of a connection shut down */
    public String getShutDownErrorCode(Context context) {
        return "SHUTDOWN";
    }
}
