/*
 * Loading view contract for an order list: list JSON, order-handling results, received-goods
 * confirmation, refresh stop and two sign-check JSON callbacks.
 */
package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface OrderListView2 extends LoadingView {
    void setOrderListData(String jsonStr);
    void handlerOrderSuccess(String jsonStr);
    void confirmRecievedGoods();
    void stopRefresh();
    void checkWxSign(String jsonStr);
    void checkAlipayWign(String jsonStr);

}
