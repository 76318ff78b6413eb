/*
 * Stand-in for Baidu map's GroundOverlay (com.baidu.mapapi.map, not served).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * Once built, its picture, rectangle and transparency stay fixed, unlike Baidu's GroundOverlay,
 * whose image and transparency can be set later.
 */
public final class GroundOverlay extends Overlay {

    final LatLngBounds bounds;
    final int imageResourceId;
    final float transparency;

    GroundOverlay(BaiduMap map, LatLngBounds bounds, int imageResourceId, float transparency, int zIndex) {
        super(map, zIndex);
        this.bounds = bounds;
        this.imageResourceId = imageResourceId;
        this.transparency = transparency;
    }
}
