/*
 * Stand-in for Baidu search's PoiInfo (com.baidu.mapapi.search.core, not served): one place found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String uid;
    String name;
    String address;
    String city;
    String tag;
    LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
