/* Stand-in for the Baidu Map SDK's HTTP layer (com.baidu.mapapi.http; not served): an asynchronous GET handed to okhttp3 3.14.9.
   The body of a 2xx answer goes to onSuccess, anything else to onFailed; both are called on the main thread. The searches of
   this stand-in (GeoCoder, SuggestionSearch) use it too. */
package com.baidu.mapapi.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void get(String url, final HttpClient.ProtoResultCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, HttpClient.HttpStateError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(callback, HttpClient.HttpStateError.SERVER_ERROR);
                        return;
                    }
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, HttpClient.HttpStateError.NETWORK_ERROR);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final HttpClient.ProtoResultCallback callback, final HttpClient.HttpStateError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(error);
            }
        });
    }
}
