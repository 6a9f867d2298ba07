package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * 检索请求回调。a 的每个 GET 请求都由一个新的 b 接收：返回数据交给 a.parseAndNotify(..) 解析并通知监听者，
 * 请求失败时以负的状态码通知监听者（-3 网络错误，-2 服务器错误）。
 * Both are handled on the main thread: a callback that arrives elsewhere is posted to a's handler.
 */
class b extends HttpClient.ProtoResultCallback {

    private final a owner;

    b(a owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final String result) {
        if (owner.isOnMainThread()) {
            owner.parseAndNotify(result);
            return;
        }
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.parseAndNotify(result);
            }
        });
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        final int status = error == HttpClient.HttpStateError.NETWORK_ERROR ? -3 : -2;
        if (owner.isOnMainThread()) {
            a.reportStatus(owner, status);
            return;
        }
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                a.reportStatus(owner, status);
            }
        });
    }
}
