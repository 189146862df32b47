/*
 * Stand-in for com.baidu.mapapi.search.sug.SuggestionResult of the Baidu search SDK: the answer
 * to a suggestion request, a list of places (name, city, point). SuggestionInfo's setters are how
 * a run describes the places it gives SuggestionSearch.setPlaces.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {

    private final List<SuggestionInfo> allSuggestions;

    SuggestionResult(List<SuggestionInfo> allSuggestions) {
        this.allSuggestions = allSuggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public static class SuggestionInfo {
        private String key;
        private String city;
        private LatLng pt;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public LatLng getPt() {
            return pt;
        }

        public void setPt(LatLng pt) {
            this.pt = pt;
        }
    }
}
