/*
 * View contract for area lookups, which receive the raw result string or an error message, plus
 * the loading and error display methods from LoadingView.
 */
package com.garvevel.activity.mine.store.apply.callback;

import com.garvevel.apilistener.LoadingView;

public interface AreaCallback extends LoadingView {
    void getAreaData(String result);
    void getAreaDataFail(String error);
}
