/*
 * Holds one supplier's shop data: its id, name, logo, phone and address, plus the product
 * categories it offers. Each ProductClassListBean in ProductClassList describes one category and
 * carries a goodsList of that category's goods, so the data nests shop, then category, then goods.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SupShopBean implements Serializable{

    private int MchId;//供应商id
    private String ComName;//供应商名称
    private String MchLogo;//供应商图标
    private String ComPhone;//供应商电话
    private String Address;//供应商地址
    /**
     * Null until set, unlike each category's goodsList, which starts as an empty list.
     */
    private List<ProductClassListBean> ProductClassList;


    public int getMchId() {
        return MchId;
    }

    public void setMchId(int mchId) {
        MchId = mchId;
    }

    public String getComName() {
        return ComName;
    }

    public void setComName(String comName) {
        ComName = comName;
    }

    public String getMchLogo() {
        return MchLogo;
    }

    public void setMchLogo(String mchLogo) {
        MchLogo = mchLogo;
    }

    public String getComPhone() {
        return ComPhone;
    }

    public void setComPhone(String comPhone) {
        ComPhone = comPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public List<ProductClassListBean> getProductClassList() {
        return ProductClassList;
    }

    public void setProductClassList(List<ProductClassListBean> productClassList) {
        ProductClassList = productClassList;
    }

    /**
     * Static nested so categories can be created without a SupShopBean instance; it repeats the
     * fields of SupGoodsClassBean but keeps the three template fields as Object.
     */
    public static class ProductClassListBean implements Serializable{
        private int ClassId;//无订商品分类id
        private String ClassName;//无订商品分类名称
        private int ParentId;//无订商品父级分类id
        private String AddTime;//创建时间
        private boolean IsShow;//是否展示该分类
        private int Order;//排序值
        private String ImgUrl;//分类图标;列表需返回该字段值
        /**
         * Typed Object rather than List<Integer> as in SupGoodsClassBean, so the stored value
         * keeps whatever type it was given and callers must check it before splitting it or
         * reading ids.
         */
        private Object RadioNums;//该分类下商品详情所需装修模版编号;用半角逗号分隔
        private Object SupplyRadioNums;//该分类下商品详情所需普通商家装修模版编号;用半角逗号分隔
        private Object SupplyImportRadioNums;//该分类下商品详情所需进口商家装修模版编号;用半角逗号分隔

        /**
         * Starts as an empty ArrayList, so getGoodsList returns a non-null list unless
         * setGoodsList is called with null; unlike the other fields, its name starts in lower
         * case.
         */
        private List<SupplierGoodsBean> goodsList=new ArrayList<>();


        public List<SupplierGoodsBean> getGoodsList() {
            return goodsList;
        }

        /**
         * Replaces the list reference outright, dropping the initial empty list and any goods
         * already added to it.
         */
        public void setGoodsList(List<SupplierGoodsBean> goodsList) {
            this.goodsList = goodsList;
        }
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
         * The boolean getter isIsShow makes bean introspection name the property isShow.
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

        public Object getRadioNums() {
            return RadioNums;
        }

        public void setRadioNums(Object radioNums) {
            RadioNums = radioNums;
        }

        public Object getSupplyRadioNums() {
            return SupplyRadioNums;
        }

        public void setSupplyRadioNums(Object supplyRadioNums) {
            SupplyRadioNums = supplyRadioNums;
        }

        public Object getSupplyImportRadioNums() {
            return SupplyImportRadioNums;
        }

        public void setSupplyImportRadioNums(Object supplyImportRadioNums) {
            SupplyImportRadioNums = supplyImportRadioNums;
        }

    }
}
