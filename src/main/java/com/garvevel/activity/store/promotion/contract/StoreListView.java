/*
 * Adds delivery of already parsed StoreBean lists to LoadingView's loading-state methods.
 */
package com.garvevel.activity.store.promotion.contract;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.LoadingView;

import java.util.List;

public interface StoreListView extends LoadingView{

    /** 加载门店列表数据 */
    void LoadStoreList(List<StoreBean> list);
}
