/*
 * Stand-in for the bank's pay platform (com.symetor.ccbnetpay, billing: not in this build): the cashier
 * hands it its context; the stand-in needs none.
 */
package com.symetor.ccbnetpay.util;

import android.content.Context;

public class CcbPayUtil {

    private static CcbPayUtil instance;

    public static synchronized CcbPayUtil getInstance() {
        if (instance == null) {
            instance = new CcbPayUtil();
        }
        return instance;
    }

    public void setmContext(Context context) {
    }
}
