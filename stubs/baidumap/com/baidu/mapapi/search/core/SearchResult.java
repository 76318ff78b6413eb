/*
 * Stand-in for Baidu search's SearchResult (com.baidu.mapapi.search.core, not served): how a
 * search came out.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** Nothing in the city asked for, but found in other cities (PoiResult.getSuggestCityList). */
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
