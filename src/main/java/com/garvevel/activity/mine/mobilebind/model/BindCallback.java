/*
 * Receives the outcome of one bind-mobile request: a result body or an error text.
 */
package com.garvevel.activity.mine.mobilebind.model;

public interface BindCallback {
    void success(String body);

    void failed(String error);
}
