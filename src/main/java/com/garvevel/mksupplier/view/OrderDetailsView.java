/*
 * Loading view contract receiving order details JSON, order-handling result JSON, two sign-check
 * JSON callbacks and a take-success notice.
 */
package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface OrderDetailsView extends LoadingView {
    void setOrderDetailsData(String jsonStr);
    void handlerOrderSuccess(String jsonStr);
    void checkWxSign(String jsonStr);
    void checkAlipayWign(String jsonStr);
    void takeSuccess();
}
