/*
 * The data of the Baidu search stand-in (not part of Baidu's SDK): the places of pois.json beside
 * this class, and the rules the searches share: which places a keyword finds (in the name, the
 * address or the kind of place), which are in a city, how far apart two points are.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Pois {

    private static List<PoiInfo> all;

    private Pois() {
    }

    public static synchronized List<PoiInfo> all() {
        if (all == null) {
            List<PoiInfo> list = new ArrayList<>();
            try (InputStream in = Pois.class.getResourceAsStream("pois.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PoiInfo poi = new PoiInfo();
                    poi.uid = o.getString("uid");
                    poi.name = o.getString("name");
                    poi.address = o.getString("address");
                    poi.city = o.getString("city");
                    poi.tag = o.getString("tag");
                    poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                    list.add(poi);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("pois.json", e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    public static boolean hasKeyword(PoiInfo poi, String keyword) {
        return keyword != null && !keyword.trim().isEmpty()
                && (poi.name.contains(keyword.trim()) || poi.address.contains(keyword.trim()) || poi.tag.contains(keyword.trim()));
    }

    /**
     * "武汉" and "武汉市" both name 武汉市; an empty city names none, so every place is in it.
     */
    public static boolean inCity(PoiInfo poi, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String name = city.trim();
        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        return poi.city.startsWith(name);
    }

    public static String city(PoiInfo poi) {
        return poi.city;
    }

    /**
     * @return metres along the earth's surface
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static PoiInfo byUid(String uid) {
        for (PoiInfo poi : all()) {
            if (poi.uid.equals(uid)) {
                return poi;
            }
        }
        return null;
    }
}
