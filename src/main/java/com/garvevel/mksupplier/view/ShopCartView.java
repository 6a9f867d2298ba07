/*
 * Loading view contract receiving cart list JSON and a delete-success notice.
 */
package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface ShopCartView extends LoadingView {
    void setShopCartList(String jsonStr);
    void deleteSuccess();
}
