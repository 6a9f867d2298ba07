/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/** Thrown by the SDK calls; getObject() is the ErrorInfo with the cloud's error code. */
public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        this.errorInfo = new ErrorInfo(errorCode, message);
    }

    public Object getObject() {
        return errorInfo;
    }

    public int getErrorCode() {
        return errorInfo.errorCode;
    }
}
