/*
 * Screen callbacks for code delivery and successful checks, on top of loading.
 */
package com.garvevel.activity.mine.mobilebind.view;

import com.garvevel.apilistener.LoadingView;

public interface BindMobileView extends LoadingView{

    void getCodeSuccess(String sign);

    void checkCodeSuccess();
}
