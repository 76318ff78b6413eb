/*
 * Stand-in for Baidu's location result (com.baidu.location, not served): only the getters this
 * project calls, read from an android Location and, where known, its geocoded Address. The
 * administrative code has no android counterpart: getAdCode() looks the geocoded province, city and
 * district up in adcodes.json beside this class (the division codes of Hubei's districts and counties;
 * a county-level city stands as its own district).
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BDLocation {

    private static JSONObject adCodes;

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

    /**
     * @return the located district's 6-digit division code, or null where the address is unknown or
     * not in the table
     */
    public String getAdCode() {
        JSONObject cities = address == null ? null : adCodes().optJSONObject(String.valueOf(getProvince()));
        JSONObject districts = cities == null ? null : cities.optJSONObject(String.valueOf(getCity()));
        if (districts == null) {
            return null;
        }
        String code = districts.optString(String.valueOf(getDistrict()), null);
        return code != null ? code : districts.optString(getCity(), null);
    }

    private static synchronized JSONObject adCodes() {
        if (adCodes == null) {
            try (InputStream in = BDLocation.class.getResourceAsStream("adcodes.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                adCodes = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("adcodes.json", e);
            }
        }
        return adCodes;
    }
}
