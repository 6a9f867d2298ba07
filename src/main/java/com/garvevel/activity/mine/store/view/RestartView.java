/*
 * Screen callbacks on top of LoadingView that receive a list and a restart result as raw strings.
 */
package com.garvevel.activity.mine.store.view;

import com.garvevel.apilistener.LoadingView;

public interface RestartView extends LoadingView {



    void setOpenListData(String list);

    void setOnRestartListener(String object);




}
