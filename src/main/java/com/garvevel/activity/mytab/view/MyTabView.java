/*
 * Screen callbacks fed by MyTabPresenter; error display is inherited from LoadingView.
 */
package com.garvevel.activity.mytab.view;

import com.garvevel.apilistener.LoadingView;

public interface MyTabView extends LoadingView {

    void checkCbo(boolean isSuccess);

    void setOrderNum(int num);

    void updateVersion(boolean isMandatory, String msg, String url);

    void addSuccess(String result);
}
