/*
 * Stand-in for com.baidu.mapapi.search.sug.SuggestionSearchOption of the Baidu search SDK: the
 * keyword and city of a suggestion request.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

    String city;
    String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
