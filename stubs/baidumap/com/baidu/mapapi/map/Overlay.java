/*
 * Stand-in for Baidu map's Overlay (com.baidu.mapapi.map, not served): something drawn on the
 * map, until removed.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap map;
    final int zIndex;

    Overlay(BaiduMap map, int zIndex) {
        this.map = map;
        this.zIndex = zIndex;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
