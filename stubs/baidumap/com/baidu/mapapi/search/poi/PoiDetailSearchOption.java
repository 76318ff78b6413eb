/*
 * Stand-in for Baidu search's PoiDetailSearchOption (com.baidu.mapapi.search.poi, not served).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
