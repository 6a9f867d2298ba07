/*
 * View contract for the income list: LoadingView methods, a data setter and a call to end
 * refreshing.
 */
package com.garvevel.mkrider.myaccount.view;

import com.garvevel.apilistener.LoadingView;

public interface IncomeView extends LoadingView {
    void setIncomeData(String data);
    void stopRefresh();
}
