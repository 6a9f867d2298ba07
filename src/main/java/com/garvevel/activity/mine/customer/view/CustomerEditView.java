/*
 * Screen callbacks reporting a finished edit and whether a level was set.
 */
package com.garvevel.activity.mine.customer.view;

import com.garvevel.apilistener.LoadingView;

public interface CustomerEditView extends LoadingView{

    void onEditSuccess();

    void setLevel(boolean isSet);

}
