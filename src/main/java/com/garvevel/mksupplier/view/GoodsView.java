/*
 * Loading view contract receiving goods JSON, refresh-stop and cart-add success callbacks.
 */
package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface GoodsView extends LoadingView {
    void setGoodsData(String jsonStr);
    void stopRefresh();
    void addShopCartSuccess();
}
