/*
 * Pairs a Goods with an optional BatchBean; goods has no setter and is fixed at construction,
 * while the batch may be supplied later.
 */
package com.garvevel.activity.goods.bean;

/**
 * 商品与批次关联实体类
 */

public class GoodsWithBatch {

    private Goods goods;
    private BatchBean batch;

    /**
     * Leaves batch null, so getmBatch() returns null until setmBatch is called.
     */
    public GoodsWithBatch(Goods goods) {
        this.goods = goods;
    }

    public Goods getGoods() {
        return goods;
    }

    public GoodsWithBatch(Goods goods, BatchBean batch) {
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
