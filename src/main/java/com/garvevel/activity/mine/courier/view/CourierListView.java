/*
 * Callbacks for the deliverer list screen: list data as text, a removal by position and a
 * stop-refresh signal.
 */
package com.garvevel.activity.mine.courier.view;

import com.garvevel.apilistener.LoadingView;

public interface CourierListView extends LoadingView {
    void showCourierList(String data);
    void deleteCourierSuccess(int pos);
    void stopRefresh();
}
