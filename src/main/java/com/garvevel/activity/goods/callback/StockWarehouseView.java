/*
 * Extends LoadingView with callbacks that receive stock data and warehouse data as raw strings.
 */
package com.garvevel.activity.goods.callback;

import com.garvevel.apilistener.LoadingView;

public interface StockWarehouseView extends LoadingView {
    void getStockData(String data);

    void getWarehouseData(String data);
}
