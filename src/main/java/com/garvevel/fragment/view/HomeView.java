/*
 * Dashboard contract for HomePresenter; results arrive as unparsed strings.
 */
package com.garvevel.fragment.view;

import com.garvevel.apilistener.LoadingView;

public interface HomeView extends LoadingView {

    void setHomeData(String result);

    void setGoodsSalesReportData(String result);

    void isHaveNewMsg(boolean isHave);


}
