/* Replacement for OkGo's HttpHeaders (OkGo is not served by any registry): the headers of one
 * request, written from the app's calls (the app also subclasses it in XHttpHeaderUtils). */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }
}
