/*
 * Screen callbacks on top of LoadingView that receive store details as a string and a success
 * notice for setting them.
 */
package com.garvevel.activity.mine.store.view;

import com.garvevel.apilistener.LoadingView;

/**
 * desc: 门店详情
 */
public interface StoreInfoView extends LoadingView {


    void getStoreInfo(String info);

    void setStoreInfoSuccess();

}
