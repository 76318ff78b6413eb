/*
 * Stand-in for Baidu map's MapStatusUpdateFactory (com.baidu.mapapi.map, not served): the map
 * status changes the project asks for.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return status;
            }
        };
    }

    /**
     * Centres the map on the point at the same zoom.
     */
    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(target, current.zoom);
            }
        };
    }

    /**
     * Centres the map on the rectangle at the closest zoom that shows all of it in the view.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                LatLng center = bounds.getCenter();
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude) / Math.cos(Math.toRadians(center.latitude));
                double zoom = 21;
                if (width > 0 && height > 0) {
                    // The view's size in degrees at zoom z is size / MapView.pixelsPerDegree(z).
                    if (lngSpan > 0) {
                        zoom = Math.min(zoom, log2(width * 360.0 / (256 * lngSpan)));
                    }
                    if (latSpan > 0) {
                        zoom = Math.min(zoom, log2(height * 360.0 / (256 * latSpan)));
                    }
                }
                return new MapStatus(center, (float) zoom);
            }
        };
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
