package com.garvevel.account.baidufacelogin.parser;

import com.garvevel.account.baidufacelogin.exception.FaceError;

/**
 * 网络数据解析回调
 */
public interface ResponseParser<T> {
    /**
     * 分析json串
     */
    T parse(String response) throws FaceError;
}
