/* Replacement for OkGo's request base (OkGo is not served by any registry): collects tag, params
 * and headers, sends the request through okhttp3 3.14.9 (asynchronously) and delivers the result
 * on the main thread; written from the app's calls. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Builds the okhttp3 request through the subclass's createRequest, adds the headers and tag,
 * enqueues it on OkGo's shared client and posts onSuccess or onError, then onFinish, to the main
 * thread; a 404 or 5xx code or a failed conversion counts as an error. This stub never calls the
 * callback's onStart, unlike OkGo, which calls it before sending.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        if (headers != null) this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    /** Builds the okhttp3 request (method, URL and body) from the params. */
    protected abstract okhttp3.Request.Builder createRequest();

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = createRequest();
            for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            if (tag != null) builder.tag(tag);
            request = builder.build();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(url, e), false);
            return;
        }
        final String requestUrl = request.url().toString();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(requestUrl, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliver(callback, Response.<T>error(requestUrl,
                                new IllegalStateException("network error! http response code is " + code)), false);
                        return;
                    }
                    T body = callback.convertResponse(response);
                    deliver(callback, Response.success(requestUrl, body), true);
                } catch (Throwable e) {
                    deliver(callback, Response.<T>error(requestUrl, e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
