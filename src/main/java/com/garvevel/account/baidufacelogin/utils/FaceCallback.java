/*
 * FaceHttpClient invokes both methods through a main-looper Handler, so implementations run on the
 * UI thread.
 */
package com.garvevel.account.baidufacelogin.utils;

import com.garvevel.account.baidufacelogin.exception.FaceError;

/**
 * 人脸接口的结果回调（在主线程回调）
 */
public interface FaceCallback<T> {

    void onResult(T result);

    void onError(FaceError error);
}
