package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the most recent request is tracked. requestType and appendToken are overwritten by each call, so a response is
 * parsed and dispatched as the type of the last request made, not the one that produced it.
 */
public class a implements ICloudCenter {

    /**
     * Guards listener. ReentrantLock lets a listener call a(CloudListener) from inside its own callback
     * on the same thread without deadlocking.
     */
    protected final Lock listenerLock = new ReentrantLock();
    private CloudListener listener;
    private int requestType;
    String h;

    private boolean appendToken = true;
    private boolean signUrl = true;

    private AsyncHttpClient httpClient = new AsyncHttpClient();
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 通知结果
     */
    private void notifyStatus(int status) {
        // A status-only report for the pending request type. The listener gets a freshly built,
        // unparsed result object.
        switch (requestType) {
            /**
             * 范围检索结果
             */
            case 10001:
                CloudSearchResult searchResult = new CloudSearchResult();
                listenerLock.lock();
                try {
                    // A listener must be set before any request, because listener is dereferenced here
                    // without a null check.
                    listener.onGetSearchResult(searchResult, status);
                } finally {
                    listenerLock.unlock();
                }

                break;

            /**
             * 详情检索结果
             */
            case 10002:
                DetailSearchResult detailSearchResult = new DetailSearchResult();
                listenerLock.lock();
                try {
                    listener.onGetDetailSearchResult(detailSearchResult, status);
                } finally {
                    listenerLock.unlock();
                }

                break;

            /**
             * 反地理结果
             */
            case 10003:
                CloudRgcResult cloudRgcResult = new CloudRgcResult();
                listenerLock.lock();
                try {
                    listener.onGetCloudRgcResult(cloudRgcResult, status);
                } finally {
                    listenerLock.unlock();
                }

                break;

            default:
                break;
        }
    }

    // Lets the request callback report a status
    static void reportStatus(a client, int status) {
        client.notifyStatus(status);
    }

    final boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns false only for a null URL, which buildSignedUrl() yields on null or empty input or a missing
     * token. True means the GET was queued, not that it succeeded.
     */
    private boolean sendRequest(String url) {
        if (url == null) {
            return false;
        }

        httpClient.get(url, new b(this));

        return true;
    }

    private String buildSignedUrl(String url) {
        String result = null;

        // Null or empty input returns quietly, while a missing token below also notifies the
        // listener with -4.
        if (url == null || url.equals("")) {
            return result;
        }

        String token = HttpClient.getAuthToken();
        if (token == null) {
            // Reports through the request type already in requestType, so callers must assign requestType before
            // calling buildSignedUrl().
            notifyStatus(-4);
            return result;
        }

        // Only c(String) sets appendToken, so only reverse-geocode URLs carry the token.
        if (appendToken) {
            url += "&token=" + AppMD5.encodeUrlParamsValue(token);
        }

        // Appended before signing so the phone info is covered by the signature.
        url += HttpClient.getPhoneInfo();

        if (signUrl) {
            // The signature covers the whole encoded query as it stands now. Any parameter
            // appended after this line would be unsigned, so &sign must stay last.
            String sign = AppMD5.getSignMD5String(Uri.parse(url).buildUpon().build().getEncodedQuery());
            result = url + "&sign=" + sign;
        } else {
            result = url;
        }

        return result;
    }

    /**
     * 解析返回数据并通知监听者
     */
    final void parseAndNotify(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparseable response is reported to the listener as a server error (-2).
            notifyStatus(-2);
            return;
        }


        switch (requestType) {
            /**
             * 范围检索结果
             */
            case 10001:
                CloudSearchResult searchResult = new CloudSearchResult();
                try {
                    // A parse failure still notifies, with whatever fields were filled and the
                    // result's status as it stands.
                    searchResult.parseFromJSON(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listenerLock.lock();
                try {
                    listener.onGetSearchResult(searchResult, searchResult.status);
                } finally {
                    listenerLock.unlock();
                }

                break;

            /**
             * 详情检索结果
             */
            case 10002:
                DetailSearchResult detailSearchResult = new DetailSearchResult();
                try {
                    detailSearchResult.parseFromJSON(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listenerLock.lock();
                try {
                    listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
                } finally {
                    listenerLock.unlock();
                }

                break;

            /**
             * 反地理结果
             */
            case 10003:
                CloudRgcResult rgcResult = new CloudRgcResult();
                try {
                    rgcResult.parseFromJSON(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listenerLock.lock();
                try {
                    listener.onGetCloudRgcResult(rgcResult, rgcResult.status);
                } finally {
                    listenerLock.unlock();
                }

                break;

            default:
                break;

        }
    }

    /**
     * 设置检索监听者
     */
    @Override
    public void a(CloudListener listener) {
        listenerLock.lock();
        this.listener = listener;
        listenerLock.unlock();
    }

    /**
     * 在指定的区域内搜索
     */
    @Override
    public boolean a(String url) {
        // Must precede buildSignedUrl(), which reads appendToken when building the URL.
        appendToken = false;
        requestType = 10001;
        url = buildSignedUrl(url);
        return sendRequest(url);
    }


    /**
     * 得到POI的详细信息指定条件
     */
    @Override
    public boolean b(String url) {
        appendToken = false;
        requestType = 10002;
        url = buildSignedUrl(url);
        return sendRequest(url);
    }

    /**
     * 反地理编码搜索
     */
    @Override
    public boolean c(String url) {
        appendToken = true;
        requestType = 10003;
        url = buildSignedUrl(url);
        return sendRequest(url);
    }

}
