package cn.elnora.hbzw.overlay;

import cn.elnora.hbzw.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of a POI search result as markers on a map, one for each place in the result's
 * order. Set as the map's marker click listener, it turns a tap on one of its markers into
 * onPoiClick with the place's index in the result.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<>();
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /**
     * Puts a marker on each place of the result, in place of the markers this overlay put before.
     */
    public void addToMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_marker);
        for (PoiInfo poi : poiResult.getAllPoi()) {
            if (poi.getLocation() != null) {
                markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(poi.getLocation()).icon(icon)));
            } else {
                // Keeps each marker's index that of its place.
                markers.add(null);
            }
        }
        icon.recycle();
    }

    /**
     * Moves and zooms the map to show every marker of this overlay.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Marker marker : markers) {
            if (marker != null) {
                builder.include(marker.getPosition());
                any = true;
            }
        }
        if (any) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * A tap on the marker of the place at index in the result.
     *
     * @return whether the tap was handled
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }
}
