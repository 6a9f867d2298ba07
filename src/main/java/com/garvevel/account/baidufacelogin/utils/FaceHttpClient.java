/*
 * Singleton wrapping one OkHttpClient for the face service. init must run before any request,
 * because it builds the client and the main-looper Handler that getAccessToken and post both use.
 * Requests are enqueued on OkHttp's own threads, where the body is read, checked and parsed.
 * Outcomes come back through deliverResult or deliverError, which post to the main thread.
 * getAccessToken parses with AccessTokenParser directly. post checks error_code itself first and
 * only then calls the caller's parser.
 */
package com.garvevel.account.baidufacelogin.utils;

import android.os.Handler;
import android.os.Looper;

import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.AccessToken;
import com.garvevel.account.baidufacelogin.model.RequestParams;
import com.garvevel.account.baidufacelogin.parser.AccessTokenParser;
import com.garvevel.account.baidufacelogin.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 百度 AIP 人脸接口的网络请求：参数以 JSON 请求体 POST，返回数据由对应的解析器解析，结果在主线程回调。
 */
public class FaceHttpClient {

    /**
     * Content type for post bodies. The token request sends an empty body with no content type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile FaceHttpClient instance;

    private OkHttpClient client;
    private Handler handler;

    private FaceHttpClient() {
    }

    public static FaceHttpClient getInstance() {
        // The outer check skips locking once an instance exists. The inner check stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (FaceHttpClient.class) {
                if (instance == null) {
                    instance = new FaceHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建网络客户端和主线程 Handler，发请求前必须调用
     */
    public void init() {
        // 15-second connect, read and write timeouts. A timeout reaches onFailure and is reported
        // as NETWORK_REQUEST_ERROR.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper whatever thread calls init, so both deliver methods run
        // callbacks on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取 access_token：params 为 client_id、client_secret、grant_type，拼在 url 后面
     */
    public void getAccessToken(final FaceCallback<AccessToken> callback, String url, String params) {
        // params is appended to url verbatim, so any '?', '&' and encoding must already be in it.
        // OkHttp's POST needs a body, so an empty byte array with no media type is sent.
        Request request = new Request.Builder()
                .url(url + params)
                .post(RequestBody.create(null, new byte[0]))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, new FaceError(FaceError.NETWORK_REQUEST_ERROR, "Network error", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reading the body can throw IOException. That case is reported with the same
                    // code as a connection failure.
                    String body = response.body().string();
                    deliverResult(callback, new AccessTokenParser().parse(body));
                } catch (IOException e) {
                    deliverError(callback, new FaceError(FaceError.NETWORK_REQUEST_ERROR, "Network error", e));
                } catch (FaceError error) {
                    deliverError(callback, error);
                } finally {
                    // Closed in finally, so the connection is released after success, a parse
                    // error or an IO error.
                    response.close();
                }
            }
        });
    }

    /**
     * POST 人脸接口（url 已带 access_token）。返回的 error_code 不为 0 时回调 onError，否则交给解析器。
     */
    public <T> void post(String url, RequestParams params, final ResponseParser<T> parser, final FaceCallback<T> callback) {
        // Each parameter becomes a string-valued JSON property: putParam("group_id","5") yields
        // {"group_id":"5"}.
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // An exception ends the loop, and the request is still sent with the entries added
            // before it.
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, new FaceError(FaceError.NETWORK_REQUEST_ERROR, "Network error", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // error_code is checked before the parser runs. Parsers given to post
                    // therefore only see bodies whose error_code is absent, zero or unreadable.
                    FaceError error = readError(body);
                    if (error != null) {
                        deliverError(callback, error);
                    } else {
                        deliverResult(callback, parser.parse(body));
                    }
                } catch (IOException e) {
                    deliverError(callback, new FaceError(FaceError.NETWORK_REQUEST_ERROR, "Network error", e));
                } catch (FaceError error) {
                    deliverError(callback, error);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 返回数据里 error_code 不为 0 时转成 FaceError，其余情况返回 null
     */
    private FaceError readError(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optInt yields 0 when error_code is missing, so such bodies pass. For example,
            // {"error_code":100} gives FaceError 100 with an empty message, since optString
            // defaults to "".
            int errorCode = json.optInt("error_code");
            if (errorCode != 0) {
                return new FaceError(errorCode, json.optString("error_msg"));
            }
        } catch (JSONException e) {
            // 交给解析器处理
        }
        return null;
    }

    private <T> void deliverResult(final FaceCallback<T> callback, final T result) {
        // Called on OkHttp's callback thread. The Runnable moves onResult onto the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private <T> void deliverError(final FaceCallback<T> callback, final FaceError error) {
        // Same hand-off as deliverResult, for onError.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
