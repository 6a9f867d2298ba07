/*
 * View contract for a supplier list: a parsed list, an empty state, and raw JSON results for a
 * deletion, with its position, and for an addition.
 */
package com.garvevel.activity.mine.view;

import com.garvevel.activity.mine.bean.SupplierBean;

import java.util.List;

public interface SupplierView {
    void setSupplierList(List<SupplierBean> supplierList);

    void SetdeleteSupplier(String strJson, int position);

    void setEmpty();

    void AddSupplier(String strJson);
}
