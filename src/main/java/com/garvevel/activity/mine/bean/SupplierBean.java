package com.garvevel.activity.mine.bean;

import java.io.Serializable;

/**
 * 供应商
 * One element of the list of goods/GetSupplierList, parsed with fastjson, so the setters are
 * needed. It is passed to AddSupplierActivity as an extra.
 */
public class SupplierBean implements Serializable {

    private int supplier_id;
    private String supplier_name;
    /**
     * 联系人
     */
    private String supplier_linkman;
    /**
     * 联系电话
     */
    private String supplier_tel;

    public int getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(int supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSupplier_linkman() {
        return supplier_linkman;
    }

    public void setSupplier_linkman(String supplier_linkman) {
        this.supplier_linkman = supplier_linkman;
    }

    public String getSupplier_tel() {
        return supplier_tel;
    }

    public void setSupplier_tel(String supplier_tel) {
        this.supplier_tel = supplier_tel;
    }
}
