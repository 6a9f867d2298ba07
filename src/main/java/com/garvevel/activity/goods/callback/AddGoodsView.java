/*
 * Callback that reports the new goods id on success, or a failure message.
 */
package com.garvevel.activity.goods.callback;

public interface AddGoodsView {
    void addGoodsSuccess(int goodId);

    void addGoodsFail(String msg);
}
