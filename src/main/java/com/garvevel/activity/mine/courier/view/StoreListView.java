/*
 * Callback that hands the parsed store list to the view, on top of LoadingView.
 */
package com.garvevel.activity.mine.courier.view;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.LoadingView;

import java.util.List;

public interface StoreListView extends LoadingView {
    void LoadStoreList(List<StoreBean> stores);
}
