package com.garvevel.activity.order.bean;

import com.garvevel.activity.mine.bean.StoreBean;
import java.io.Serializable;

/**
 * 订单筛选条件
 * Filled by OrderScreenActivity and handed back to the order lists as an extra, so it is
 * Serializable. Times are the texts of the date views, input is the search text.
 */
public class OrderScreenBean implements Serializable {

    private String startTime;
    private String endTime;
    private String input;
    /**
     * null means all stores
     */
    private StoreBean store;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public StoreBean getStore() {
        return store;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }
}
