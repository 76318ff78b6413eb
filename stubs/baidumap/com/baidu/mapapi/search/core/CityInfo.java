/*
 * Stand-in for Baidu search's CityInfo (com.baidu.mapapi.search.core, not served): a city where a
 * keyword was found.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
