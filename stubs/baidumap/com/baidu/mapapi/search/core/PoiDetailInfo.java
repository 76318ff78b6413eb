/*
 * Stand-in for Baidu search's PoiDetailInfo (com.baidu.mapapi.search.core, not served): the
 * details of one place, as a detail search gives them.
 */
package com.baidu.mapapi.search.core;

public class PoiDetailInfo {

    private final String name;
    private final String address;

    public PoiDetailInfo(PoiInfo poi) {
        name = poi.name;
        address = poi.address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
