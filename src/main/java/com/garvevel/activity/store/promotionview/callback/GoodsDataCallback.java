/*
 * Callback that hands goods data to its implementer as a single String.
 */
package com.garvevel.activity.store.promotionview.callback;

/**
 * 商品数据接口回调
 */

public interface GoodsDataCallback {
    void setGoodsData(String goodsData);
}
