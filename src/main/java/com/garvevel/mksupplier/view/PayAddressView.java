/*
 * Loading view contract receiving the default address JSON, order-handling result JSON and two
 * sign-check JSON callbacks.
 */
package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface PayAddressView extends LoadingView {
    void setDefaultAddress(String jsonStr);
    void handlerOrderSuccess(String jsonStr);
    void checkWxPaySign(String jsonStr);
    void checkApipaySign(String jsonStr);
}
