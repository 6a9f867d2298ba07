/* Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search; not served, native .so, needs Baidu's servers): GeoCoder,
   SuggestionSearch and PoiSearch send each query as an HTTP GET (okhttp3, through com.baidu.mapapi.http.AsyncHttpClient) to
   https://api.map.baidu.com/, which the project's backend stand-in server answers, parse the JSON with org.json and hand the result
   to the app's listener on the main thread. A failed request (network, non-2xx) gives error NETWORK_ERROR, a body that is not the
   JSON below SEARCH_SERVER_INTERNAL_ERROR, a "status" other than 0 RESULT_NOT_FOUND.

   HTTP/JSON contract (for the server author; only the fields named are read, others may be present; parameters with no value
   given by the app are left out):

   1. Geocode (GeoCoder.geocode)
      GET /geocoding/v3/?address=<address>&city=<city>&output=json
      -> {"status":0,"result":{"location":{"lng":116.40387,"lat":39.91488}}}
      The result's address is the address asked; its location is result.location.

   2. Reverse geocode (GeoCoder.reverseGeoCode)
      GET /reverse_geocoding/v3/?location=<lat>,<lng>&extensions_poi=1&output=json     (latitude first)
      -> {"status":0,"result":{"location":{"lng":116.40387,"lat":39.91488},
                               "formatted_address":"北京市东城区东长安街",
                               "pois":[{"name":"天安门","addr":"北京市东城区长安街","point":{"x":116.40387,"y":39.91488}}]}}
      "point" is x = longitude, y = latitude. A missing "location" means the point asked; a missing "pois" an empty list.
      The app lists the pois as the places near the map centre, so they should lie around the point asked.

   3. Suggestion (SuggestionSearch.requestSuggestion)
      GET /place/v2/suggestion?query=<keyword>&region=<city>&output=json
      -> {"status":0,"result":[{"name":"天安门","city":"北京市","district":"东城区","location":{"lat":39.91488,"lng":116.40387}}]}
      name -> SuggestionInfo.key; an entry without "location" has pt == null (the app drops such entries, and those without a
      district).

   4. Place search (/place/v2/search): not sent. The app creates a PoiSearch but never starts a search with it; the nearby list
      comes from the reverse geocode's "pois". */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.HttpUrl;

public class GeoCoder {

    /** Root of the Baidu web services (answered by the project's stand-in server). */
    public static final String API_ROOT = "https://api.map.baidu.com/";

    private final AsyncHttpClient httpClient = new AsyncHttpClient();
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        HttpUrl.Builder url = HttpUrl.get(API_ROOT + "geocoding/v3/").newBuilder();
        if (option.address != null) {
            url.addQueryParameter("address", option.address);
        }
        if (option.city != null) {
            url.addQueryParameter("city", option.city);
        }
        url.addQueryParameter("output", "json");
        httpClient.get(url.build().toString(), new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String body) {
                GeoCodeResult result = new GeoCodeResult();
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getInt("status") != 0) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        result.location = readLatLng(json.getJSONObject("result").getJSONObject("location"));
                        result.address = option.address;
                    }
                } catch (JSONException e) {
                    result = new GeoCodeResult();
                    result.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
                }
                deliverGeoCode(result);
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                GeoCodeResult result = new GeoCodeResult();
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                deliverGeoCode(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        HttpUrl url = HttpUrl.get(API_ROOT + "reverse_geocoding/v3/").newBuilder()
                .addQueryParameter("location", option.location.latitude + "," + option.location.longitude)
                .addQueryParameter("extensions_poi", "1")
                .addQueryParameter("output", "json")
                .build();
        httpClient.get(url.toString(), new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String body) {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getInt("status") != 0) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        JSONObject data = json.getJSONObject("result");
                        JSONObject location = data.optJSONObject("location");
                        result.location = location != null ? readLatLng(location) : option.location;
                        result.address = data.optString("formatted_address");
                        result.poiList = new ArrayList<>();
                        JSONArray pois = data.optJSONArray("pois");
                        for (int i = 0; pois != null && i < pois.length(); i++) {
                            JSONObject poi = pois.getJSONObject(i);
                            PoiInfo info = new PoiInfo();
                            info.name = poi.optString("name");
                            info.address = poi.optString("addr");
                            JSONObject point = poi.optJSONObject("point");
                            if (point != null) {
                                info.location = new LatLng(point.getDouble("y"), point.getDouble("x"));
                            }
                            result.poiList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    result = new ReverseGeoCodeResult();
                    result.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
                }
                deliverReverseGeoCode(result);
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                deliverReverseGeoCode(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliverGeoCode(GeoCodeResult result) {
        if (!destroyed && listener != null) {
            listener.onGetGeoCodeResult(result);
        }
    }

    private void deliverReverseGeoCode(ReverseGeoCodeResult result) {
        if (!destroyed && listener != null) {
            listener.onGetReverseGeoCodeResult(result);
        }
    }

    private static LatLng readLatLng(JSONObject location) throws JSONException {
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }
}
