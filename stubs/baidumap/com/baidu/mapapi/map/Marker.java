/*
 * Stand-in for Baidu map's Marker (com.baidu.mapapi.map, not served): a picture at a point, which
 * a tap on the map view hands to the map's marker click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final int iconResourceId;
    private final LatLng position;

    Marker(BaiduMap map, LatLng position, int iconResourceId) {
        super(map, 0);
        this.position = position;
        this.iconResourceId = iconResourceId;
    }

    public LatLng getPosition() {
        return position;
    }
}
