/*
 * Shows a Baidu map, moves it to the device location when location permission is granted, and runs
 * keyword POI searches of three kinds: in a named city, around a center point within a radius, or
 * inside a fixed rectangle. Typing in the keyword box asks the suggestion service for completions,
 * which arrive in onGetSuggestionResult and replace the dropdown adapter. Each search records its
 * kind in searchType and its page in loadIndex, so goToNextPage can rerun it one page further.
 * Results arrive asynchronously in onGetPoiResult, which redraws the markers and the area shape.
 * Tapping a marker starts a detail search and opens a sheet that hands the place to MapUtils for
 * navigation.
 */
package cn.elnora.hbzw.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.model.NavigationInfo;
import cn.elnora.hbzw.model.SheetItem;
import cn.elnora.hbzw.overlay.PoiOverlay;
import cn.elnora.hbzw.utils.MapUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XBottomDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapActivity extends BaseActivity implements
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    private BaiduMap mBaiduMap;
    private MapView mMapView;

    /**
     * Created in doBusiness with this activity as its listener and destroyed in onDestroy; the
     * three search methods and the marker overlay all send their requests through it.
     */
    private PoiSearch poiSearch = null;
    private SuggestionSearch sugSearch = null;

    /**
     * A new adapter replaces this one on every suggestion result, so the instance made in initView
     * only serves until the first response.
     */
    private ArrayAdapter<String> sugAdapter = null;

    // 搜索POI的当前页数
    private int loadIndex = 0;
    private EditText editCity = null; // 所在城市
    private AutoCompleteTextView keyWorldsView = null; // POI检索关键字
    /**
     * Default search center; requestLocation overwrites it when the location JSON reports state 0,
     * and searchNearbyProcess and showNearbyArea read it.
     */
    private LatLng center = new LatLng(39.92235, 116.380338);
    /**
     * Radius passed to the nearby search together with center, 3000 unless changed.
     */
    private int radius = 3000;
    private LatLng southwest = new LatLng(39.92235, 116.380338);
    private LatLng northeast = new LatLng(39.947246, 116.414977);
    /**
     * Built once from the two corner points and used unchanged by searchBoundProcess and
     * showBound.
     */
    private LatLngBounds searchbound = new LatLngBounds.Builder().include(southwest)
            .include(northeast).build();

    // 选择搜索类型
    private int searchType = 0; // 搜索的类型，在显示时区分


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_map;
    }

    /**
     * Asks for coarse and fine location; only on grant does it read the location JSON and move the
     * camera, while denial shows a toast and leaves center at its default.
     */
    private void requestLocation() {
        PermissionUtils.getInstance().requestPermission(this,
                new PermissionUtils.OnRequestPermissionListener() {
                    @Override
                    public void onGranted() {
                        getLocation();
                        //获取位置信息
                        String jsonString = CtyApplication.locationInfo;
                        // The string in CtyApplication.locationInfo is read right after
                        // getLocation() returns; any parse failure is caught and printed, leaving
                        // center and the camera unchanged.
                        try {
                            JSONObject obj = new JSONObject(jsonString);
                            int state = obj.optInt("state");
                            if (state == 0) {//等于0表示成功，返回信息是正确的
                                double la = obj.optDouble("latitude");
                                double lo = obj.optDouble("longitude");
                                // Storing the fix in center makes later nearby searches and the
                                // center marker use the device position rather than the default.
                                center = new LatLng(la, lo);
                                MapStatus.Builder builder = new MapStatus.Builder();
                                // The new target and zoom 14.5 are applied together in a single
                                // map-status update.
                                builder.target(center).zoom(14.5f);
                                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.ToastShort("权限拒绝，无法获取定位信息");
                    }
                },
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void doBusiness() {
        // The location callback only touches center and the map, so it does not depend on the
        // search objects created below.
        requestLocation();
        // 初始化搜索模块，注册搜索事件监听
        poiSearch = PoiSearch.newInstance();
        // This activity receives both POI result callbacks and the detail callbacks triggered from
        // marker taps.
        poiSearch.setOnGetPoiSearchResultListener(this);
        sugSearch = SuggestionSearch.newInstance();
        sugSearch.setOnGetSuggestionResultListener(this);

        /**
         *  当输入关键字变化时，动态更新建议列表
         */
        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                // Empty text, such as after clearing the box, sends no suggestion request; the
                // city in editCity narrows each request, and keyWorldsView must already have been
                // found by initView.
                if (cs.length() <= 0) {
                    return;
                }

                /**
                 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                 */
                sugSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(cs.toString()).city(editCity.getText().toString()));
            }
        });

    }

    /**
     * 发起搜索
     */
    public void searchButtonProcess(View v) {
        // A click passes a non-null view and restarts at page 0; goToNextPage passes null so the
        // incremented loadIndex survives, e.g. a click then one next-page request searches pages 0
        // and 1.
        if (v != null) {
            loadIndex = 0;
        }
        // Recorded before the request so that onGetPoiResult and goToNextPage know the last search
        // was by city.
        searchType = 1;

        PoiCitySearchOption cityOption = new PoiCitySearchOption()
                .city(editCity.getText().toString()).keyword(keyWorldsView.getText().toString()).pageNum(loadIndex);
        cityOption.scope(1);
        // The answer is delivered asynchronously to onGetPoiResult.
        poiSearch.searchInCity(cityOption);
    }

    /**
     * 发起检索
     */
    public void searchNearbyProcess(View v) {
        if (v != null) {
            loadIndex = 0;
        }
        searchType = 2;
        // Results within radius of center come back ordered nearest first, at page loadIndex.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
                .keyword(keyWorldsView.getText().toString()).sortType(PoiSortType.distance_from_near_to_far)
                .location(center).radius(radius).pageNum(loadIndex);
        nearbySearchOption.scope(1);
        poiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * 发起区域检索
     */
    public void searchBoundProcess(View v) {
        if (v != null) {
            loadIndex = 0;
        }
        searchType = 3;
        // Searches only inside the fixed searchbound rectangle, at page loadIndex.
        PoiBoundSearchOption boundSearchOption = new PoiBoundSearchOption().bound(searchbound).keyword(keyWorldsView.getText().toString()).pageNum(loadIndex);
        boundSearchOption.scope(1);
        poiSearch.searchInBound(boundSearchOption);
    }

    /**
     * 翻页
     */
    public void goToNextPage(View v) {
        // The page is advanced and then the last search type runs again.
        loadIndex++;
        // searchType is 0 before any search, then 1 for city, 2 for nearby and 3 for bound; both 0
        // and 1 fall to the default, so paging before any search runs a city search at page 1.
        switch (searchType) {
            case 2:
                searchNearbyProcess(null);
                break;
            case 3:
                searchBoundProcess(null);
                break;
            default:
                searchButtonProcess(null);
                break;
        }
    }

    @Override
    protected void initView() {
        editCity = findViewById(R.id.city);
        keyWorldsView = findViewById(R.id.searchkey);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        keyWorldsView.setAdapter(sugAdapter);
        // Threshold 1 lets the dropdown open after a single typed character, matching the watcher
        // that requests suggestions for any non-empty text.
        keyWorldsView.setThreshold(1);

        mMapView = findViewById(R.id.map_view);
        // Every overlay and camera change in this class goes through the map taken from this view.
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Reached after the detail search started in onPoiClick; a failure shows a not-found
        // toast, otherwise the name and address.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(MapActivity.this,
                    result.getName() + ": " + result.getAddress(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Each detail entry gets its own short toast; a null or empty list gives a single
            // empty-result toast instead.
            List<PoiDetailInfo> poiDetailInfoList = result
                    .getPoiDetailInfoList();
            if (null == poiDetailInfoList || poiDetailInfoList.isEmpty()) {
                Toast.makeText(MapActivity.this, "抱歉，检索结果为空", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            for (int i = 0; i < poiDetailInfoList.size(); i++) {
                PoiDetailInfo poiDetailInfo = poiDetailInfoList.get(i);
                Toast.makeText(MapActivity.this,
                        poiDetailInfo.getName() + ": "
                                + poiDetailInfo.getAddress(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Both search objects are released before the map view and the superclass teardown.
        poiSearch.destroy();
        sugSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or RESULT_NOT_FOUND ends with a long toast; error codes other than
        // NO_ERROR and AMBIGUOUS_KEYWORD reach the end without action.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(MapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing first removes the markers, center icon and ground overlay of the previous
            // page or search, so only the current results remain.
            mBaiduMap.clear();

            PoiMarkerOverlay overlay = new PoiMarkerOverlay(mBaiduMap);
            // The overlay is registered as the marker click listener, routing taps on its markers
            // to PoiMarkerOverlay.onPoiClick.
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            // zoomToSpan fits the camera to the new markers; for a bound search showBound
            // afterwards recenters on the rectangle.
            overlay.zoomToSpan();

            // The extra drawing follows the kind of search that produced this result: a center
            // marker for nearby, the rectangle overlay for bound, nothing for city.
            switch( searchType ) {
                case 2:
                    showNearbyArea( center, radius);
                    break;
                case 3:
                    showBound( searchbound );
                    break;
                default:
                    break;
            }

            return;
        }
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Every suggested city is appended with a comma after it, e.g. cities A and B give
            // 在A,B,找到结果.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or null suggestion list leaves the current dropdown as it is.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        List<String> suggest = new ArrayList<String>();
        // Entries with a null key are skipped, so three suggestions with one null key yield a
        // two-item list.
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                suggest.add(info.key);
        }

        // A fresh adapter holding the new list replaces the old one rather than the old one being
        // modified.
        sugAdapter = new ArrayAdapter<String>(MapActivity.this, android.R.layout.simple_dropdown_item_1line, suggest);

        keyWorldsView.setAdapter(sugAdapter);
        sugAdapter.notifyDataSetChanged();
    }

    /**
     * Result overlay whose marker taps open a navigation choice; onGetPoiResult creates one for
     * each successful result.
     */
    private class PoiMarkerOverlay extends PoiOverlay {

        PoiMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index selects the tapped place among the results given to setData; the detail search
            // answers in onGetPoiDetailResult.
            final PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
            poiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poiInfo.uid));

            // The sheet offers two map-app entries; the position of the tapped entry becomes the
            // map type handed to MapUtils.
            List<SheetItem> list = new ArrayList<>();
            list.add(new SheetItem("高德地图", "#333333"));
            list.add(new SheetItem("百度地图", "#333333"));
            XBottomDialog.builder(MapActivity.this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setCancelText("取消", "#333333")
                    .addSheetItems(list)
                    .setOnItemClickListener(new XBottomDialog.OnItemClickListener() {
                        @Override
                        public void onClickItem(int position, String content) {
                            NavigationInfo info = new NavigationInfo();
                            // The place's coordinates and address, captured from poiInfo, form the
                            // navigation destination.
                            LatLng latLng = poiInfo.getLocation();
                            info.setMapType(position);
                            info.setLongitude(latLng.longitude);
                            info.setLatitude(latLng.latitude);
                            info.setDestination(poiInfo.getAddress());
                            MapUtils.startMap(info);
                        }
                    }).show();
            return true;
        }
    }

    /**
     * Draws the rectangle as a ground image at transparency 0.8 and zIndex 1, then moves the
     * camera to its center; the descriptor is recycled once the overlay has been added.
     */
    public void showBound(LatLngBounds bounds) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ground_overlay);
        OverlayOptions ooGround = new GroundOverlayOptions().positionFromBounds(bounds).image(descriptor).transparency(0.8f).zIndex(1);
        mBaiduMap.addOverlay(ooGround);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(u);
        descriptor.recycle();
    }

    /**
     * Marks center with the icon_geo drawable; the marker stays until the next mBaiduMap.clear().
     */
    public void showNearbyArea(LatLng center, int radius) {
        BitmapDescriptor centerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        OverlayOptions ooMarker = new MarkerOptions().position(center).icon(centerBitmap);
        mBaiduMap.addOverlay(ooMarker);
    }

}
