/*
 * Stand-in for Baidu search's SuggestionResult (com.baidu.mapapi.search.sug, not served): place
 * names for what has been typed so far.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        public String key;
    }

    List<SuggestionInfo> suggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
