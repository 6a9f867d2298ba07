/*
 * Callbacks for the deliverer add and edit screen: LoadingView plus one success signal for each
 * action.
 */
package com.garvevel.activity.mine.courier.view;

import com.garvevel.apilistener.LoadingView;

public interface CourierEditView extends LoadingView {

    void addCourierSuccess();

    void editCourierSuccess();

}
