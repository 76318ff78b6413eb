/*
 * Stand-in for the result listener of Alipay's face verify SDK (com.alipay.mobile.android.verify.sdk,
 * not served): the result map carries "resultStatus" ("9000" verified).
 */
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    void onResponse(Map<String, String> response);
}
