/*
 * Lets a screen toggle a loading indicator and show error messages.
 */
package com.garvevel.apilistener;

public interface LoadingView {

    void showLoading();

    void hideLoading();

    void showErrorMsg(String msg);
}
