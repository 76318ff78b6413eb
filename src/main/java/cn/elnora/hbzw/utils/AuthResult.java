/*
 * Parses the Alipay authorization result map once, in the constructor, into four strings read
 * through getters. resultStatus is copied as is. The result string is split on '&' into key=value
 * pairs, and only result_code, auth_code and user_id are kept. Any field whose key is absent stays
 * null, so callers must null-check every getter.
 */
package cn.elnora.hbzw.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：AuthTask.authV2 返回的 Map 中 resultStatus、result，
 * result 为 key=value&... 形式，含 result_code、auth_code、user_id
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String userId;

    /**
     * @param removeBrackets 为true时去掉值两端的引号和花括号，如 auth_code="xxx" 取 xxx
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null and the object is still usable.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With no result text only resultStatus is set; the other three stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // For result_code=200&auth_code="abc"&user_id="42" with removeBrackets true, this gives
        // resultCode "200", authCode "abc" and userId "42"; a repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // A piece with no '=' is skipped instead of failing.
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            // Splitting at the first '=' keeps any later '=' inside the value, so "a=b=c" gives
            // the value "b=c".
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            // Unknown keys are ignored.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    /**
     * Strips at most one character from each end, checked separately: "{x}" gives "x", "\"x" gives
     * "x", and a lone quote gives an empty string; an empty value passes through unchanged.
     */
    private static String removeBrackets(String value) {
        if (value.startsWith("\"") || value.startsWith("{")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"") || value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
