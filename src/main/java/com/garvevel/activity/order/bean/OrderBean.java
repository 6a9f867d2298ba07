/*
 * Holds an order-list response: a time string, a list of CountBean tallies and a list of Order
 * records, with getters, setters and a toString for logging. toString embeds each list's own text.
 * Order declares no toString, so each order prints as its class name and hash.
 */
package com.garvevel.activity.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable{

    private String Time;
    /**
     * Each CountBean in this list carries three int tallies, which stay 0 unless set.
     */
    private List<CountBean> count;
    private List<Order> OrderData;

    public List<CountBean> getCount() {
        return count;
    }

    public void setCount(List<CountBean> count) {
        this.count = count;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public List<Order> getOrderData() {
        return OrderData;
    }

    public void setOrderData(List<Order> orderData) {
        OrderData = orderData;
    }

    @Override
    public String toString() {
        return "OrderBean{" +
                "Time='" + Time + '\'' +
                ", count=" + count +
                ", OrderData=" + OrderData +
                '}';
    }

    /**
     * Static and Serializable, so it serializes along with OrderBean and holds no reference to an
     * enclosing instance.
     */
    public static class CountBean implements Serializable{

        @Override
        public String toString() {
            return "OrderNum{" +
                    "o2oFinishCount=" + o2oFinishCount +
                    ", o2oCancelCount=" + o2oCancelCount +
                    ", marketFinishCount=" + marketFinishCount +
                    '}';
        }

        private int o2oFinishCount;
        private int o2oCancelCount;
        private int marketFinishCount;

        public int getO2oFinishCount() {
            return o2oFinishCount;
        }

        public void setO2oFinishCount(int o2oFinishCount) {
            this.o2oFinishCount = o2oFinishCount;
        }

        public int getO2oCancelCount() {
            return o2oCancelCount;
        }

        public void setO2oCancelCount(int o2oCancelCount) {
            this.o2oCancelCount = o2oCancelCount;
        }

        public int getMarketFinishCount() {
            return marketFinishCount;
        }

        public void setMarketFinishCount(int marketFinishCount) {
            this.marketFinishCount = marketFinishCount;
        }
    }
}
