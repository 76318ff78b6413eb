/*
 * Stand-in for Baidu's POI search (com.baidu.mapapi.search.poi, not served). The places are the
 * stand-in's data (search.core.Pois); each search works them out from its option and answers its
 * listener on the main thread, as the SDK does:
 * - in a city: the places the keyword finds in the city, ten a page; none there but some
 *   elsewhere: AMBIGUOUS_KEYWORD with those cities;
 * - nearby: those within the radius of the point, nearest first when sorted by distance;
 * - in bounds: those inside the rectangle;
 * - detail: the place with the uid.
 * An empty keyword, an empty page or no place: RESULT_NOT_FOUND. Nothing is answered after destroy().
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Pois;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {

    /**
     * The page size is fixed at ten here, unlike Baidu's search options, which set it with
     * pageCapacity, a setter these stub options lack.
     */
    private static final int PAGE_CAPACITY = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        for (PoiInfo poi : Pois.all()) {
            if (Pois.hasKeyword(poi, option.keyword)) {
                if (Pois.inCity(poi, option.city)) {
                    found.add(poi);
                } else {
                    otherCities.add(Pois.city(poi));
                }
            }
        }
        if (found.isEmpty() && !otherCities.isEmpty()) {
            PoiResult result = new PoiResult();
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCityList = new ArrayList<>();
            for (String name : otherCities) {
                CityInfo city = new CityInfo();
                city.city = name;
                result.suggestCityList.add(city);
            }
            return answer(result);
        }
        return answer(page(found, option.pageNum));
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final LatLng center = option.location;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : Pois.all()) {
            if (Pois.hasKeyword(poi, option.keyword) && Pois.distance(center, poi.getLocation()) <= option.radius) {
                found.add(poi);
            }
        }
        // Any other sort type keeps the order of pois.json, unlike Baidu's comprehensive sort,
        // which ranks the places its own way.
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(Pois.distance(center, a.getLocation()), Pois.distance(center, b.getLocation()));
                }
            });
        }
        return answer(page(found, option.pageNum));
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : Pois.all()) {
            if (Pois.hasKeyword(poi, option.keyword) && option.bound.contains(poi.getLocation())) {
                found.add(poi);
            }
        }
        return answer(page(found, option.pageNum));
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        PoiInfo poi = Pois.byUid(option.uid);
        final PoiDetailSearchResult result = new PoiDetailSearchResult();
        if (poi == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.poiDetailInfoList = Collections.singletonList(new PoiDetailInfo(poi));
        }
        return post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiDetailResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static PoiResult page(List<PoiInfo> found, int pageNum) {
        PoiResult result = new PoiResult();
        int from = pageNum * PAGE_CAPACITY;
        if (pageNum < 0 || from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY)));
        }
        return result;
    }

    private boolean answer(final PoiResult result) {
        return post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
    }

    private boolean post(final Runnable delivery) {
        if (destroyed) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    delivery.run();
                }
            }
        });
        return true;
    }
}
