/* Stand-in for the Baidu Map SDK's HTTP layer (com.baidu.mapapi.http; not served): the auth token and phone info that the SDK appends
   to its requests, and the callback its AsyncHttpClient answers. There is no Baidu key authority here, so no auth token is held
   (getAuthToken() answers null, which the in-tree cloud client reports to its listener as status -4). */
package com.baidu.mapapi.http;

public class HttpClient {

    public enum HttpStateError {
        NETWORK_ERROR,
        SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }

    public static String getAuthToken() {
        return null;
    }

    /** Query text appended to a request; the stand-in has no phone info to add. */
    public static String getPhoneInfo() {
        return "";
    }
}
