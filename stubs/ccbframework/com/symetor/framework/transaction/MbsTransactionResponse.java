/*
 * Stand-in for the bank's app framework (transaction layer: response base): the framework is not in this
 * build. parseResult fills a new object of the response's class from the JSON with Gson.
 */
package com.symetor.framework.transaction;

import com.google.gson.Gson;

public class MbsTransactionResponse {

    @SuppressWarnings("unchecked")
    public <T> T parseResult(String json) {
        return (T) new Gson().fromJson(json, getClass());
    }
}
