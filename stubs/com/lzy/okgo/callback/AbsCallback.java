/* Replacement for OkGo's callback base (OkGo is not served by any registry): turns the okhttp3
 * response into the body and receives the result on the main thread; written from the app's
 * calls, which override onSuccess, onError and onFinish (and sometimes call super). */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    /** Runs on the network thread: reads the body of a response that reached the server. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    /** Runs after onSuccess or onError. */
    public void onFinish() {
    }
}
