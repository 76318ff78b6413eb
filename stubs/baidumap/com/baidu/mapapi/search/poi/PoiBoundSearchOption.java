/*
 * Stand-in for Baidu search's PoiBoundSearchOption (com.baidu.mapapi.search.poi, not served): a
 * keyword search within a rectangle, ten places a page.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {

    LatLngBounds bound;
    String keyword;
    int scope = 1;
    int pageNum;

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiBoundSearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /**
     * @param scope 1 basic or 2 detailed results: the stand-in's places have one form
     */
    public PoiBoundSearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
