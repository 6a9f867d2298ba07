/*
 * Serializable record of one whole order: the ids of order, brand, store and user, payment and
 * refund state, the total, contact and address text, remarks, delivery fields and the list of its
 * goods. Nothing is computed here, and each field is set and read only through its own getter and
 * setter. Any agreement between related fields is therefore up to whoever fills the record.
 * OrderBean carries a list of these for an order list, and OrderDetails carries them next to the
 * goods.
 */
package com.garvevel.activity.order.bean;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    private int OrderId;
    private int BrandId;
    /**
     * A string order number, separate from the int OrderId above;
     * OrderClickListener.onConfirmOrder takes both.
     */
    private String OrderNum;
    private int StoreId;
    private String StoreName;
    private int UserId;
    private int PayType;
    /**
     * Set as given, not summed from GoodsJson here.
     */
    private double TotalAmount;
    /**
     * The numeric state and its display name are two separate fields, and setting one never
     * updates the other; the same holds for RefundState and PayType.
     */
    private int OrderState;
    private String OrderStateName;
    private int PayState;
    /**
     * The time is kept as a string and is not parsed or checked here.
     */
    private String AddTime;
    private String Linkman;
    private String Mobile;
    private int State;
    private int RefundState;
    private String RefundStateName;
    private String OrderRemark;

    /**
     * Stored independently of the size of GoodsJson; neither value is derived from the other.
     */
    private int GoodsCount;

    private String AddressValue;

    /**
     * A separate string from AddressValue, with its own accessors.
     */
    private String Address;

    private String PayTypeName;
    private int OrderType;
    /**
     * The receiver details are held as one string that this class does not parse.
     */
    private String ReceiverInfo;

    private int TodayOrderNum;

    /**
     * A string rather than a number, so any arithmetic on it needs parsing by the caller.
     */
    private String Deduct;

    /**
     * Java serialization of an Order also writes this list, so its elements must be Serializable,
     * which GoodsJsonBean is.
     */
    private List<GoodsJsonBean> GoodsJson;
    private String ExpressId;
    /**
     * The express id and this type text are plain strings, with no link enforced between them.
     */
    private String expressTypeStr;

    public String getExpressId() {
        return ExpressId;
    }

    public void setExpressId(String expressId) {
        ExpressId = expressId;
    }

    public String getExpressTypeStr() {
        return expressTypeStr;
    }

    public void setExpressTypeStr(String expressTypeStr) {
        this.expressTypeStr = expressTypeStr;
    }

    /**
     * Same fields as GoodsBean, copied one to one rather than shared, so a change to one class
     * does not reach the other. It is a static nested class, so an instance holds no reference to
     * an enclosing Order.
     */
    public static class GoodsJsonBean implements Serializable{
        private int OrderId;

        private String GoodsImg;

        private String GoodsName;

        private double GoodsPrice;

        private int GoodsCount;

        private String SelectedProperty;

        private int GoodId;

        private String GoodsNum;

        private int PostTemp;

        /**
         * Stored independently of GoodsPrice and GoodsCount, as in GoodsBean.
         */
        private double Money;

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int orderId) {
            OrderId = orderId;
        }

        public String getGoodsImg() {
            return GoodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            GoodsImg = goodsImg;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public double getGoodsPrice() {
            return GoodsPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            GoodsPrice = goodsPrice;
        }

        public int getGoodsCount() {
            return GoodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            GoodsCount = goodsCount;
        }

        public String getSelectedProperty() {
            return SelectedProperty;
        }

        public void setSelectedProperty(String selectedProperty) {
            SelectedProperty = selectedProperty;
        }

        public int getGoodId() {
            return GoodId;
        }

        public void setGoodId(int goodId) {
            GoodId = goodId;
        }

        public String getGoodsNum() {
            return GoodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            GoodsNum = goodsNum;
        }

        public int getPostTemp() {
            return PostTemp;
        }

        public void setPostTemp(int postTemp) {
            PostTemp = postTemp;
        }

        public double getMoney() {
            return Money;
        }

        public void setMoney(double money) {
            Money = money;
        }
    }


    public String getDeduct() {
        return Deduct;
    }

    public void setDeduct(String deduct) {
        Deduct = deduct;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getReceiverInfo() {
        return ReceiverInfo;
    }

    public void setReceiverInfo(String receiverInfo) {
        ReceiverInfo = receiverInfo;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }

    public String getOrderStateName() {
        return OrderStateName;
    }

    public void setOrderStateName(String orderStateName) {
        OrderStateName = orderStateName;
    }

    public int getPayState() {
        return PayState;
    }

    public void setPayState(int payState) {
        PayState = payState;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getLinkman() {
        return Linkman;
    }

    public void setLinkman(String linkman) {
        Linkman = linkman;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getRefundState() {
        return RefundState;
    }

    public void setRefundState(int refundState) {
        RefundState = refundState;
    }

    public String getRefundStateName() {
        return RefundStateName;
    }

    public void setRefundStateName(String refundStateName) {
        RefundStateName = refundStateName;
    }

    public String getOrderRemark() {
        return OrderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        OrderRemark = orderRemark;
    }

    public int getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        GoodsCount = goodsCount;
    }

    public String getAddressValue() {
        return AddressValue;
    }

    public void setAddressValue(String addressValue) {
        AddressValue = addressValue;
    }

    public String getPayTypeName() {
        return PayTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        PayTypeName = payTypeName;
    }

    public int getTodayOrderNum() {
        return TodayOrderNum;
    }

    public void setTodayOrderNum(int todayOrderNum) {
        TodayOrderNum = todayOrderNum;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show in this order; it is null
     * until set.
     */
    public List<GoodsJsonBean> getGoodsJson() {
        return GoodsJson;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setGoodsJson(List<GoodsJsonBean> goodsJson) {
        GoodsJson = goodsJson;
    }
}
