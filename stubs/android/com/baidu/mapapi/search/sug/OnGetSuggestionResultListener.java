/*
 * Stand-in for com.baidu.mapapi.search.sug.OnGetSuggestionResultListener of the Baidu search
 * SDK: receives suggestion results on the main thread.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
