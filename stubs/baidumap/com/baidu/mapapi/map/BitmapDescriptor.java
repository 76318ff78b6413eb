/*
 * Stand-in for Baidu map's BitmapDescriptor (com.baidu.mapapi.map, not served): the picture of a
 * marker or ground overlay, kept as the drawable resource it came from.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * After this the descriptor holds no picture; overlays made from it keep theirs.
     */
    public void recycle() {
        resourceId = 0;
    }
}
