/*
 * Parameter bag for FaceHttpClient.post. The LinkedHashMap keeps insertion order, and putting a
 * repeated key replaces its value while keeping its first position.
 */
package com.garvevel.account.baidufacelogin.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 人脸接口的请求参数
 */
public class RequestParams {

    private Map<String, String> params = new LinkedHashMap<>();

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
