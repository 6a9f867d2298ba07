/*
 * Receives MainPresenter's user-data results, failures and update offers.
 */
package com.garvevel.mkrider.ridermain.view;

public interface MainView {
    void getUserFail(String msg);

    void setUserData(String json);

    void updateVersion(boolean forced, String msg, String url);
}
