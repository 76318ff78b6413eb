/*
 * Stand-in for Baidu search's PoiSortType (com.baidu.mapapi.search.poi, not served).
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    /** In the data's own order. */
    comprehensive,
    distance_from_near_to_far
}
