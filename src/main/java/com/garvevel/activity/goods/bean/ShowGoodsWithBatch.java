/*
 * Pairs a ShowGoodsList.DataBean with an optional BatchBean. The goods reference has no setter and
 * is fixed at construction, while the batch can be attached or replaced through setmBatch.
 */
package com.garvevel.activity.goods.bean;

/**
 * 商品与批次关联实体类
 */

public class ShowGoodsWithBatch {

    private ShowGoodsList.DataBean goods;
    private BatchBean batch;

    /**
     * The batch stays null here until setmBatch is called.
     */
    public ShowGoodsWithBatch(ShowGoodsList.DataBean goods) {
        this.goods = goods;
    }

    public ShowGoodsList.DataBean getGoods() {
        return goods;
    }

    public ShowGoodsWithBatch(ShowGoodsList.DataBean goods, BatchBean batch) {
        this.goods = goods;
        this.batch = batch;
    }

    public BatchBean getmBatch() {
        return batch;
    }

    public void setmBatch(BatchBean batch) {
        this.batch = batch;
    }
}
