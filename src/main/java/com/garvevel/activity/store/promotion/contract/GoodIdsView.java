/*
 * Declares one callback that receives goods data as a raw string and nothing else.
 */
package com.garvevel.activity.store.promotion.contract;

public interface GoodIdsView {

    /** 获取商品列表接口数据回调 */
    void getGoodIdsData(String data);

}
