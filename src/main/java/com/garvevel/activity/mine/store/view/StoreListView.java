/*
 * Screen callbacks on top of LoadingView for a store list string, the empty-list case, and
 * deleting the store identified by an int tag.
 */
package com.garvevel.activity.mine.store.view;

import com.garvevel.apilistener.LoadingView;

/**
 * desc: 门店列表
 */
public interface StoreListView extends LoadingView {



    void setStoreList(String list);

    void setStoreEmptyList();

    void deleteStore(int tag);

}
