/*
 * Stand-in for Baidu's location SDK client (com.baidu.location, not served): only the members this
 * project calls. The last known position comes from this machine's android LocationManager (the
 * newest fix of any provider) and its address from android's Geocoder where one is present.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static boolean agreePrivacy;

    private final Context context;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Like the SDK, nothing is located until the user's consent is recorded here.
     */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * @return the newest known fix, or null when consent is missing, location is off or no
     * provider has a fix
     */
    public BDLocation getLastKnownLocation() {
        if (!agreePrivacy) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (newest == null) {
            return null;
        }
        Address address = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            } catch (Exception e) {
                address = null;
            }
        }
        return new BDLocation(newest, address);
    }
}
