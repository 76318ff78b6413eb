/*
 * Stand-in for Baidu's suggestion search (com.baidu.mapapi.search.sug, not served): the names of
 * the stand-in's places (search.core.Pois) that hold the typed text, those in the given city
 * first, at most ten, answered on the main thread; none: RESULT_NOT_FOUND with no list. Nothing is
 * answered after destroy().
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Pois;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu's SDK sends each request to Baidu's online service, but this stub makes no network call
 * and looks only at the local places from Pois.all().
 */
public class SuggestionSearch {

    private static final int MAX_SUGGESTIONS = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed) {
            return false;
        }
        List<PoiInfo> inCity = new ArrayList<>();
        List<PoiInfo> elsewhere = new ArrayList<>();
        String typed = option.keyword == null ? "" : option.keyword.trim();
        for (PoiInfo poi : Pois.all()) {
            if (!typed.isEmpty() && poi.getName().contains(typed)) {
                (Pois.inCity(poi, option.city) ? inCity : elsewhere).add(poi);
            }
        }
        inCity.addAll(elsewhere);
        final SuggestionResult result = new SuggestionResult();
        if (inCity.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.suggestions = new ArrayList<>();
            for (PoiInfo poi : inCity.subList(0, Math.min(MAX_SUGGESTIONS, inCity.size()))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = poi.getName();
                result.suggestions.add(info);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
