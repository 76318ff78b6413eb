/*
 * Stand-in for the bank's pay platform (com.symetor.ccbnetpay, billing: not in this build): the result
 * callback a pay platform answers through.
 */
package com.symetor.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {

    void onSuccess(Map<String, String> datas);

    void onFailed(String error);
}
