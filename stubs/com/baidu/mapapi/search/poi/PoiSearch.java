/* Stand-in for the Baidu Map SDK search (not served): the place-search client. The app creates one and sets its listener but never
   starts a search with it (see the contract at the top of com.baidu.mapapi.search.geocode.GeoCoder), so it only keeps its listener. */
package com.baidu.mapapi.search.poi;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
