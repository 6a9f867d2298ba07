/*
 * Gives both OkGo outcomes a log line with the request URL, so a subclass need only override what
 * it uses; failures also log the exception.
 */
package com.garvevel.mkrider.network;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.garvevel.ui.log.LogUtils;

/**
 * 骑手模块请求的文本回调，子类先调 super 记录日志，再自己解析返回的 JSON
 */
public abstract class TextCallback extends StringCallback {

    @Override
    public void onSuccess(Response<String> response) {
        LogUtils.e("请求成功：" + response.getUrl());
    }

    @Override
    public void onError(Response<String> response) {
        LogUtils.e("请求失败：" + response.getUrl() + " " + response.getException());
    }
}
