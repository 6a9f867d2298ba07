/*
 * Gson target for an order's receiver info text: the expected delivery time and a list of goods,
 * each keeping its unit price as the JSON string.
 */
package com.garvevel.activity.order.bean;

import java.util.List;

/**
 * 订单收货信息
 * The ReceiverInfo JSON string of an Order, parsed with Gson.
 */
public class OrderReceiverInfoBean {

    /**
     * 期望送达时间
     */
    private String expected_time;
    /**
     * Null when the JSON has no goodsInfo key, as Gson leaves absent fields unset.
     */
    private List<GoodsInfoBean> goodsInfo;

    public String getExpected_time() {
        return expected_time;
    }

    public void setExpected_time(String expected_time) {
        this.expected_time = expected_time;
    }

    public List<GoodsInfoBean> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfoBean> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public static class GoodsInfoBean {

        /**
         * 单价
         */
        private String unitPrice;

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }
    }
}
