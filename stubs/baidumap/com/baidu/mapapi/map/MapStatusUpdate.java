/*
 * Stand-in for Baidu map's MapStatusUpdate (com.baidu.mapapi.map, not served): a change of the
 * map's status, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    abstract MapStatus apply(MapStatus current, int width, int height);
}
