/*
 * Checked exception that carries an integer code next to the message. FaceHttpClient and the
 * parsers hand it to FaceCallback.onError.
 */
package com.garvevel.account.baidufacelogin.exception;

/**
 * 人脸识别接口的错误：百度返回的 error_code / error_msg，或本地的网络、解析错误（11000）
 */
public class FaceError extends Exception {

    /**
     * 网络请求失败
     */
    public static final int NETWORK_REQUEST_ERROR = 10000;

    /**
     * Either a code read from the service response, or a local one such as NETWORK_REQUEST_ERROR
     * or 11000.
     */
    private int errorCode;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public FaceError(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
