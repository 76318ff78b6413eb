/*
 * Stand-in for Baidu map's MarkerOptions (com.baidu.mapapi.map, not served): a marker's point
 * and picture.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Marker(map, position, icon == null ? 0 : icon.resourceId);
    }
}
