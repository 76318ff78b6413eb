/*
 * Stand-in for Baidu search's older detail result (com.baidu.mapapi.search.poi, not served): the
 * stand-in answers detail searches with PoiDetailSearchResult, as the SDK now does.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    String name;
    String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
