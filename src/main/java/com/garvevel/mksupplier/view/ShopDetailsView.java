package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface ShopDetailsView extends LoadingView {
    /**
     * Products and the store info come as two separate JSON strings.
     */
    void setShopDetails(String productsJson,String storeInfoJson);
}
