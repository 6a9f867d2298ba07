/*
 * Callbacks that deliver tag group data as a string and reset the view.
 */
package com.garvevel.activity.goods.goodstag.view;

import com.garvevel.apilistener.LoadingView;

public interface TagListView extends LoadingView {
    void setTagListData(String tagGroups);
    void recoveryView();
}
