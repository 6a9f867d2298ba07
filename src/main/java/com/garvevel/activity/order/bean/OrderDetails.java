/*
 * Bundles the parts of one order's details: order records, their goods, delivery entries and
 * third-party numbers, each held as a list with a getter and setter.
 */
package com.garvevel.activity.order.bean;

import com.garvevel.activity.mine.bean.DeliverBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情的javabean
 */
public class OrderDetails implements Serializable{

    /**
     * The field shares its name with the Order type, and inside setOrder the bare name refers to
     * this field.
     */
    private List<Order> Order;
    private List<GoodsBean> Goods;

    /**
     * DeliverBean must also be Serializable for this object to go through Java serialization.
     */
    private List<DeliverBean> Deliver;

    private List<ThirdInfoBean> thirdInfo;

    public List<Order> getOrder() {
        return Order;
    }

    public void setOrder(List<Order> order) {
        Order = order;
    }

    public List<GoodsBean> getGoods() {
        return Goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        Goods = goods;
    }

    public List<DeliverBean> getDeliver() {
        return Deliver;
    }

    public void setDeliver(List<DeliverBean> deliver) {
        Deliver = deliver;
    }

    public List<ThirdInfoBean> getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(List<ThirdInfoBean> thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an OrderDetails instance,
     * and Java serialization writes that along with it.
     */
    public class ThirdInfoBean implements Serializable{

        private String orders_sn;

        private String pay_sn;

        public String getOrders_sn() {
            return orders_sn;
        }

        public void setOrders_sn(String orders_sn) {
            this.orders_sn = orders_sn;
        }

        public String getPay_sn() {
            return pay_sn;
        }

        public void setPay_sn(String pay_sn) {
            this.pay_sn = pay_sn;
        }
    }


}
