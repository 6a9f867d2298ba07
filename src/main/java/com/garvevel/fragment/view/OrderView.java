/*
 * Order screen contract; the three success hooks carry no data because OrderCallback reports none.
 */
package com.garvevel.fragment.view;

import com.garvevel.apilistener.LoadingView;

public interface OrderView extends LoadingView{

    void setOrderData(String data);


    void onCancleOrderSuccess();

    void onConfirmOrderSuccess();

    void onCompleteOrderSuccess();

    void recoveryView();

    void setEmptyData();
}
