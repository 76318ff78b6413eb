/*
 * Stand-in for Baidu's location result (com.baidu.location, not served): only the getters this
 * project calls, read from an android Location and, where known, its geocoded Address. The
 * administrative code has no android counterpart, so getAdCode() is null.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {

    private final Location location;
    private final Address address;

    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getAddrStr() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }

    public String getAdCode() {
        return null;
    }
}
