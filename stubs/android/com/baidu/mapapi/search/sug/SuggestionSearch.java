/*
 * Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch of the Baidu search SDK. The real
 * search asks Baidu's servers for places matching a keyword; they cannot be reached here. The
 * app's address picker needs places to offer, so the stand-in answers from a small list of
 * places that the run sets with SuggestionSearch.setPlaces(list) (null or empty: no places, the
 * default). A request answers, on the main thread, with the places whose name contains the
 * keyword, in list order; a place with a city is offered only for a request in that city. An
 * empty keyword, or no match, answers with an empty list. After destroy() nothing is answered.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private static List<SuggestionResult.SuggestionInfo> places = new ArrayList<>();

    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    /** The places every search answers from; null clears them. */
    public static synchronized void setPlaces(List<SuggestionResult.SuggestionInfo> list) {
        places = list == null ? new ArrayList<SuggestionResult.SuggestionInfo>() : new ArrayList<>(list);
    }

    private static synchronized List<SuggestionResult.SuggestionInfo> places() {
        return new ArrayList<>(places);
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Posts the answer; false when the search was destroyed or the option is missing. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null) return false;
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        final List<SuggestionResult.SuggestionInfo> matches = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (SuggestionResult.SuggestionInfo place : places()) {
                if (place == null || place.getKey() == null || !place.getKey().contains(keyword)) continue;
                if (place.getCity() != null && option.city != null && !place.getCity().equals(option.city)) continue;
                matches.add(place);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetSuggestionResultListener l = listener;
                if (!destroyed && l != null) l.onGetSuggestionResult(new SuggestionResult(matches));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
