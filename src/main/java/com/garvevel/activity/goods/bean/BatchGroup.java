/*
 * Groups a list of BatchListBean entries under one time string. Both fields start null, so
 * getRuKuListBeans() returns null rather than an empty list until the setter runs.
 */
package com.garvevel.activity.goods.bean;

import java.util.List;

public class BatchGroup {

    private String time;
    private List<BatchListBean> ruKuListBeans;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<BatchListBean> getRuKuListBeans() {
        return ruKuListBeans;
    }

    public void setRuKuListBeans(List<BatchListBean> ruKuListBeans) {
        this.ruKuListBeans = ruKuListBeans;
    }
}
