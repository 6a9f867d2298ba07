/* Replacement for the ShowAPI request client, obfuscated com.b.a.c (not served by any registry),
 * written from the app's call in GoodsAddActivity: a synchronous form POST through okhttp3
 * 3.14.9 of the text params plus showapi_appid and showapi_sign; returns the body ("" on an IO error). */
package com.b.a;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class c {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String appId;
    private final String appSecret;
    private final Map<String, String> textParams = new LinkedHashMap<>();

    public c(String url, String appId, String appSecret) {
        this.url = url;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public c addTextPara(String key, String value) {
        textParams.put(key, value);
        return this;
    }

    public String post() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
        }
        form.add("showapi_appid", appId);
        form.add("showapi_sign", appSecret);
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return "";
        }
    }
}
