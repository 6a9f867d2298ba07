/*
 * Callback for a supplier list load with three outcomes: a list of suppliers, an empty result, or
 * an error.
 */
package com.garvevel.activity.mine.listener;

import com.garvevel.activity.mine.bean.SupplierBean;

import java.util.List;

public interface SupplierListCallback {

    void OnSucess(List<SupplierBean> supplierList);

    void OnEmpty();

    void OnError();
}
