/*
 * Screen callbacks for receiving goods details and cart-add results, plus loading.
 */
package com.garvevel.mksupplier.goods.view;

import com.garvevel.apilistener.LoadingView;

public interface GoodsView extends LoadingView{
    void setGoodsDetails(String data);
    void addShopCartSuccess(int count);
}
