package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface ShopDetailsView extends LoadingView {
    /**
     * Store info and its products come as two separate JSON strings.
     */
    void setShopDetails(String stroeInfoJson,String productsJson);
}
