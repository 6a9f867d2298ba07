/*
 * Callbacks a list screen gets for pages, empty results, refresh stopping and deletion.
 */
package com.garvevel.activity.mine.staffface.view;

import com.garvevel.apilistener.LoadingView;

public interface FaceListView extends LoadingView {
    void setListData(String json);
    void setEmptyListData();

    void stopRefresh();

    void deleteSuccess();
}
