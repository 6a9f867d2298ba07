/*
 * Screen callbacks for order calls: the details arrive as raw text, plus a success signal for each
 * action.
 */
package com.garvevel.activity.order.callback;

import com.garvevel.apilistener.LoadingView;

public interface OrderView extends LoadingView{
    void setOrderDetails(String orderDetails);
    void onConfirmOrderSuccess();
    void onConfirmRefundSuccess();
    void onCompleteOrderSuccess();
    void onCancleOrderSuccess();
}
