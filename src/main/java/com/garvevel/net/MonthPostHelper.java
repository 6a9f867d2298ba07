package com.garvevel.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.utils.XHttpHeaderUtils;

import java.util.Map;

public class MonthPostHelper {

    /**
     * Sends a POST to url with map merged into the query string, params in the body and the shared
     * headers from XHttpHeaderUtils. The raw response body is handed to loadSuccess unparsed; a
     * failed request calls loadFailed.
     */
    public static void postMonth(HttpParams params, Map<String, String> map, String url, final LoadCallback callback) {
        OkGo.<String>post(XHttpHeaderUtils.getHttpQueryUlr(url, map)).setIsPost(true).params(params).headers(XHttpHeaderUtils.getHttpHeader()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.loadSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.loadFailed("网络异常");
            }
        });

    }

}
