/*
 * Stand-in for Baidu map's BitmapDescriptorFactory (com.baidu.mapapi.map, not served).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
