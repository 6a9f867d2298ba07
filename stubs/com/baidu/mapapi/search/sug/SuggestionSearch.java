/* Stand-in for the Baidu Map SDK search (not served): place-name suggestions for a keyword. Sent as
   GET https://api.map.baidu.com/place/v2/suggestion?query=<keyword>&region=<city>&output=json and answered on the main thread;
   the HTTP/JSON contract is written at the top of com.baidu.mapapi.search.geocode.GeoCoder. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.HttpUrl;

public class SuggestionSearch {

    private final AsyncHttpClient httpClient = new AsyncHttpClient();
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
        HttpUrl.Builder url = HttpUrl.get(GeoCoder.API_ROOT + "place/v2/suggestion").newBuilder();
        if (option.keyword != null) {
            url.addQueryParameter("query", option.keyword);
        }
        if (option.city != null) {
            url.addQueryParameter("region", option.city);
        }
        url.addQueryParameter("output", "json");
        httpClient.get(url.build().toString(), new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String body) {
                SuggestionResult result = new SuggestionResult();
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getInt("status") != 0) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        result.suggestions = new ArrayList<>();
                        JSONArray items = json.getJSONArray("result");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                            info.key = item.optString("name");
                            info.city = item.optString("city");
                            info.district = item.optString("district");
                            JSONObject location = item.optJSONObject("location");
                            if (location != null) {
                                info.pt = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                            }
                            result.suggestions.add(info);
                        }
                    }
                } catch (JSONException e) {
                    result = new SuggestionResult();
                    result.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
                }
                deliver(result);
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                SuggestionResult result = new SuggestionResult();
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                deliver(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(SuggestionResult result) {
        if (!destroyed && listener != null) {
            listener.onGetSuggestionResult(result);
        }
    }
}
