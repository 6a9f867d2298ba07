/*
 * Declares one callback that receives goods data as a raw string and nothing else.
 */
package com.garvevel.activity.store.promotion.contract;

public interface GoodIdView {

    /** 获取商品列表接口数据回调 */
    void getGooodIdData(String data);

}
