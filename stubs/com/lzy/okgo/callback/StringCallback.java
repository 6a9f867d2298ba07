/* Replacement for OkGo's StringCallback (OkGo is not served by any registry): the body as a
 * String; written from the app's calls. */
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
