/*
 * Holds one goods category as plain fields: ids, a parent id, two level markers, a name, a sort
 * value and a client-side isCheck flag. Accessors only read and write fields. The class neither
 * builds a tree from parent_id nor keeps is_root and is_second consistent with each other.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

/**
 * 商品分类小类bean
 */

public class GoodsClassify implements Serializable {

    private int goods_class_id;
    /**
     * parent_id is a plain int, and no parent object is held.
     */
    private int parent_id;
    /**
     * is_root and is_second are ints rather than booleans, so callers compare them against
     * numbers.
     */
    private int is_root;
    private int is_second;
    private String class_name;
    private int vmall_id;
    private int brand_id;
    private String add_time;
    /**
     * sort is only stored, and no ordering is applied in this class.
     */
    private int sort;
    private int TID;

    public int getTID() {
        return TID;
    }

    public void setTID(int TID) {
        this.TID = TID;
    }

    public int getGoods_class_id() {
        return goods_class_id;
    }

    public void setGoods_class_id(int goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getIs_root() {
        return is_root;
    }

    public void setIs_root(int is_root) {
        this.is_root = is_root;
    }

    public int getIs_second() {
        return is_second;
    }

    public void setIs_second(int is_second) {
        this.is_second = is_second;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getVmall_id() {
        return vmall_id;
    }

    public void setVmall_id(int vmall_id) {
        this.vmall_id = vmall_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * isCheck defaults to false and, not being transient, is serialized along with the data
     * fields.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
