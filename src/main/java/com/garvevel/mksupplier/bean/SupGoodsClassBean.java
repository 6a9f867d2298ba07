/*
 * Describes one goods category: its id, name, parent link, visibility, sort weight, image and
 * three lists of template ids, all kept exactly as set through plain accessors.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类
 */
public class SupGoodsClassBean implements Serializable {

    private int ClassId;//分类id
    private String ClassName;//分类名称
    private int ParentId;//父类分类id;0为顶层分类
    private String AddTime;//添加时间
    private boolean IsShow;//是否显示顶层分类:true显示;false不显示
    /**
     * An int defaults to 0, so a category whose weight was never set reads as weight 0.
     */
    private int Order;//排序权重值
    private String ImgUrl;//图片地址(一般只用于顶层分类)

    //分类下的装修模板ID，可配置为多个
    private List<Integer> RadioNums;
    //分类下的普通供应商模板ID，可配置为多个
    private List<Integer> SupplyRadioNums;
    //分类下的进口供应商模板ID，可配置为多个
    private List<Integer> SupplyImportRadioNums;

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    /**
     * The getter name isIsShow follows from the field IsShow; a bean introspector sees the
     * property as isShow.
     */
    public boolean isIsShow() {
        return IsShow;
    }

    public void setIsShow(boolean isShow) {
        IsShow = isShow;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this bean; it is null
     * until set.
     */
    public List<Integer> getRadioNums() {
        return RadioNums;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this bean.
     */
    public void setRadioNums(List<Integer> radioNums) {
        RadioNums = radioNums;
    }

    public List<Integer> getSupplyRadioNums() {
        return SupplyRadioNums;
    }

    public void setSupplyRadioNums(List<Integer> supplyRadioNums) {
        SupplyRadioNums = supplyRadioNums;
    }

    public List<Integer> getSupplyImportRadioNums() {
        return SupplyImportRadioNums;
    }

    public void setSupplyImportRadioNums(List<Integer> supplyImportRadioNums) {
        SupplyImportRadioNums = supplyImportRadioNums;
    }


}
