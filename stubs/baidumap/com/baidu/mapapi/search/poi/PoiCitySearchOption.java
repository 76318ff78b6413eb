/*
 * Stand-in for Baidu search's PoiCitySearchOption (com.baidu.mapapi.search.poi, not served): a
 * keyword search in a city, ten places a page.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String city;
    String keyword;
    int pageNum;
    int scope = 1;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /**
     * @param scope 1 basic or 2 detailed results: the stand-in's places have one form
     */
    public PoiCitySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
