/*
 * Profile screen contract; recoveryView is called after every user-data outcome.
 */
package com.garvevel.fragment.view;

import com.garvevel.apilistener.LoadingView;

public interface UserView extends LoadingView{

    void setUserData(String result);

    void recoveryView();
}
