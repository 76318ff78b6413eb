/*
 * Stand-in for Baidu map's OverlayOptions (com.baidu.mapapi.map, not served): what BaiduMap.addOverlay
 * turns into an Overlay on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay(BaiduMap map);
}
