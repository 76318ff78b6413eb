/*
 * Copies a request-parameter map into a new map with the same starting capacity, leaving the
 * caller's map unchanged.
 */
package com.symetor.mobile.platform.actionflow;

import java.util.HashMap;

/**
 * 行为前处理：过滤请求参数，去掉值为 null 的参数
 */
public class CallFilterFlow {

    /**
     * For example {a=1, b=null} yields {a=1}; a null argument throws NullPointerException.
     */
    public HashMap<String, String> excute(HashMap<String, String> params) {
        HashMap<String, String> result = new HashMap<String, String>(params.size());
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                result.put(key, params.get(key));
            }
        }
        return result;
    }
}
