/*
 * Receives the outcome of saving a bill, a last inbound price tied to its Goods item, and the
 * loaded suppliers.
 */
package com.garvevel.activity.goods.ruku.view;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.apilistener.LoadingView;

import java.util.List;

public interface StockInView extends LoadingView {

    void addSuccess();

    void lastInGoodsPrice(String price, Goods goods);

    void setSupplier(List<SupplierBean> items);
}
