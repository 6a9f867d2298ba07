/*
 * Extends LoadingView with callbacks that receive warehouse data and goods data as raw strings.
 */
package com.garvevel.activity.goods.callback;

import com.garvevel.apilistener.LoadingView;

public interface GoodsWarehouseView extends LoadingView {
    void getWarehouse(String data);

    void getGoodsData(String data);
}
