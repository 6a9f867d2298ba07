/* Stand-in for the Baidu Map SDK's HTTP layer (com.baidu.mapapi.http; not served): the auth token and phone info that the SDK appends
   to its requests, and the callback its AsyncHttpClient answers. The real SDK holds an auth token once Baidu's key authority has
   accepted the app's key; there is no such authority here, so the stand-in holds a token only when one is named in the setting
   (system property) "standin.baidu.authToken", as a deployment that was authorised would have it. Without that setting, as the
   program starts, getAuthToken() answers null, which the in-tree cloud client reports to its listener as status -4 and sends
   nothing. */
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
        return System.getProperty("standin.baidu.authToken");
    }

    /** Query text appended to a request; the stand-in has no phone info to add. */
    public static String getPhoneInfo() {
        return "";
    }
}
