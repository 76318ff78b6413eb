/*
 * Stand-in for Alipay's sign-in SDK (com.alipay.sdk.app.AuthTask): the served SDK needs the Alipay
 * app or its web page and answers "4000" (系统繁忙) at once here. No Alipay: the Alipay account
 * signed in on this device is the user id the system property alipay.user names. authV2 answers
 * as the callers read it, resultStatus "9000" with result
 * "result_code=200&auth_code=...&user_id=<that id>" (a fresh auth code, which the backend takes
 * with the user id); without the property no account is signed in and the user cancels: "6001".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        String userId = System.getProperty("alipay.user");
        if (userId == null || userId.isEmpty()) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        String authCode = UUID.randomUUID().toString().replace("-", "");
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
        result.put("memo", "");
        return result;
    }
}
