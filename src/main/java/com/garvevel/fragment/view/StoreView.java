/*
 * Store screen contract that receives the warning count and store list as strings.
 */
package com.garvevel.fragment.view;

import com.garvevel.apilistener.LoadingView;

public interface StoreView extends LoadingView{

    void setGoodsWarnCount(String result);

    void getStoreListData(String result);
}
