/* Replacement for OkGo's Response (OkGo is not served by any registry): the result handed to a
 * callback, written from the app's calls (body, getUrl, getException, isSuccessful). */
package com.lzy.okgo.model;

public class Response<T> {

    private final String url;
    private final T body;
    private final Throwable exception;

    private Response(String url, T body, Throwable exception) {
        this.url = url;
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(String url, T body) {
        return new Response<>(url, body, null);
    }

    public static <T> Response<T> error(String url, Throwable exception) {
        return new Response<>(url, null, exception);
    }

    public T body() {
        return body;
    }

    /** The URL the request went to, query included. */
    public String getUrl() {
        return url;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
