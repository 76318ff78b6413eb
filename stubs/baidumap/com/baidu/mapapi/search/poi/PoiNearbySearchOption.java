/*
 * Stand-in for Baidu search's PoiNearbySearchOption (com.baidu.mapapi.search.poi, not served): a
 * keyword search within a radius (metres) of a point, ten places a page.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

    String keyword;
    LatLng location;
    int radius = 1000;
    PoiSortType sortType = PoiSortType.comprehensive;
    int pageNum;
    int scope = 1;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        this.sortType = sortType;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /**
     * @param scope 1 basic or 2 detailed results: the stand-in's places have one form
     */
    public PoiNearbySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
