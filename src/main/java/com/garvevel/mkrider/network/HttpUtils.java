/*
 * Hands a GET with the given parameters to OkGo, whose execute runs it asynchronously and returns
 * at once.
 */
package com.garvevel.mkrider.network;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

/**
 * 骑手模块的网络请求：GET，参数拼在查询串里，结果交给 TextCallback（主线程）
 */
public class HttpUtils {

    public static void sendGetRequest(String url, HttpParams params, TextCallback callback) {
        OkGo.<String>get(url).params(params).execute(callback);
    }
}
