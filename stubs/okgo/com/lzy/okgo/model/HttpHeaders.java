/*
 * Stand-in for OkGo's HttpHeaders (com.lzy.okgo.model): the request headers, in the order put.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public LinkedHashMap<String, String> getHeadersMap() {
        return headersMap;
    }
}
