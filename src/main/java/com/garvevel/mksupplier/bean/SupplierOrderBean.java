/*
 * Data holder for one supplier order, made of a parent record plus its item lines. The outer class
 * keeps order-level values such as ids, merchant name and logo, state codes, payment type and
 * time, count, money and postage. OrderStoreChildList holds one OrderStoreChildListBean per line,
 * with product, quantity and per-line state. Neither class contains logic; every field is private
 * and reached through a getter and setter pair. Both implement Serializable, so a whole order can
 * be serialized together with its items.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;
import java.util.List;

public class SupplierOrderBean implements Serializable {

    private int UserId;
    private int OrderId;
    private int MchId;
    private String ComName;
    private String MchLogo;
    /**
     * OrderState, IsReview and RefundState are raw int codes that this class gives no meaning to.
     * StateName is a separate string and is not derived from OrderState here.
     */
    private int OrderState;
    private int IsReview;
    private int RefundState;
    /**
     * BuyerLy, AddressInfo, ExpressName and ExpressNum are typed Object, so they accept any value,
     * including null. Readers must check the runtime type before casting. Each value must itself
     * be serializable for the order to serialize.
     */
    private Object BuyerLy;
    private String AddTime;
    private Object AddressInfo;
    private Object ExpressName;
    private Object ExpressNum;
    /**
     * PayType is an int code and PayTime a string; nothing here ties the two together or checks
     * PayTime's format.
     */
    private int PayType;
    private String PayTime;
    private int AgentChatUserId;
    /**
     * Count is stored on its own. Nothing here keeps it equal to the list size or to the sum of
     * the lines' ProductCount.
     */
    private int Count;
    /**
     * Money and Postage are strings, so any total must be parsed before arithmetic; for example,
     * adding the two strings "10.00" and "2.00" with + would yield "10.002.00".
     */
    private String Money;
    private String Postage;
    private String StateName;
    /**
     * IsVirtual exists both here and on each line; the copies are stored separately and not kept
     * in sync by this class.
     */
    private int IsVirtual;
    /**
     * Null until set; the getter hands out the stored list itself, not a copy.
     */
    private List<OrderStoreChildListBean> OrderStoreChildList;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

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

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }

    public int getIsReview() {
        return IsReview;
    }

    public void setIsReview(int isReview) {
        IsReview = isReview;
    }

    public int getRefundState() {
        return RefundState;
    }

    public void setRefundState(int refundState) {
        RefundState = refundState;
    }

    public Object getBuyerLy() {
        return BuyerLy;
    }

    public void setBuyerLy(Object buyerLy) {
        BuyerLy = buyerLy;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public Object getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(Object addressInfo) {
        AddressInfo = addressInfo;
    }

    public Object getExpressName() {
        return ExpressName;
    }

    public void setExpressName(Object expressName) {
        ExpressName = expressName;
    }

    public Object getExpressNum() {
        return ExpressNum;
    }

    public void setExpressNum(Object expressNum) {
        ExpressNum = expressNum;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public int getAgentChatUserId() {
        return AgentChatUserId;
    }

    public void setAgentChatUserId(int agentChatUserId) {
        AgentChatUserId = agentChatUserId;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        Postage = postage;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public int getIsVirtual() {
        return IsVirtual;
    }

    public void setIsVirtual(int isVirtual) {
        IsVirtual = isVirtual;
    }

    public List<OrderStoreChildListBean> getOrderStoreChildList() {
        return OrderStoreChildList;
    }

    public void setOrderStoreChildList(List<OrderStoreChildListBean> orderStoreChildList) {
        OrderStoreChildList = orderStoreChildList;
    }

    /**
     * Static nested, so it can be created without an outer order instance. It implements
     * Serializable as well, because serializing a SupplierOrderBean writes its item list and a
     * non-serializable element would make that throw NotSerializableException.
     */
    public static class OrderStoreChildListBean implements Serializable{

        private String Img;
        private int IsReview;
        /**
         * ParentOrderId sits next to the line's own OrderId; this class does not check it against
         * the outer OrderId.
         */
        private int ParentOrderId;
        private int RefundState;
        private int IsRebate;
        private int IsVirtual;
        private int ProductId;
        private String Postage;
        private String ProductName;
        private String JsonInfo;
        /**
         * TotalMoney and Postage are strings per line; summing lines into an order total needs
         * parsing first.
         */
        private String TotalMoney;
        private int OrderState;
        private int ProductCount;
        private int MchId;
        private int OrderId;
        private int NewOld;
        private int CancelState;
        private int OrderType;
        /**
         * PropertyBarcode and VirtualCountDt are typed Object, so callers must check their runtime
         * type, and the values must be serializable for the order to serialize.
         */
        private Object PropertyBarcode;
        private int PropertyMapId;
        /**
         * SurplusCodeCount and TotalCodeCount default to 0; nothing here keeps the surplus at or
         * below the total.
         */
        private int SurplusCodeCount;
        private Object VirtualCountDt;
        private int TotalCodeCount;

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int orderId) {
            OrderId = orderId;
        }

        public int getParentOrderId() {
            return ParentOrderId;
        }

        public void setParentOrderId(int parentOrderId) {
            ParentOrderId = parentOrderId;
        }

        public String getJsonInfo() {
            return JsonInfo;
        }

        public void setJsonInfo(String jsonInfo) {
            JsonInfo = jsonInfo;
        }

        public String getImg() {
            return Img;
        }

        /**
         * The parameter shares the field's capitalized name, so this. is required. A bare Img =
         * Img would assign the parameter to itself and leave the field unchanged.
         */
        public void setImg(String Img) {
            this.Img = Img;
        }

        public String getProductName() {
            return ProductName;
        }

        /**
         * Same shadowing as setImg; setProductCount and setTotalMoney below follow the same rule.
         */
        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public int getProductCount() {
            return ProductCount;
        }

        public void setProductCount(int ProductCount) {
            this.ProductCount = ProductCount;
        }

        public String getTotalMoney() {
            return TotalMoney;
        }

        public void setTotalMoney(String TotalMoney) {
            this.TotalMoney = TotalMoney;
        }

        public String getPostage() {
            return Postage;
        }

        /**
         * Here the parameter is lower-case, so no this. is needed; both setter styles assign the
         * field.
         */
        public void setPostage(String postage) {
            Postage = postage;
        }

        public int getOrderState() {
            return OrderState;
        }

        public void setOrderState(int orderState) {
            OrderState = orderState;
        }

        public int getIsReview() {
            return IsReview;
        }

        public void setIsReview(int isReview) {
            IsReview = isReview;
        }

        public int getIsRebate() {
            return IsRebate;
        }

        public void setIsRebate(int isRebate) {
            IsRebate = isRebate;
        }

        public int getRefundState() {
            return RefundState;
        }

        public void setRefundState(int refundState) {
            RefundState = refundState;
        }

        public int getProductId() {
            return ProductId;
        }

        public void setProductId(int productId) {
            ProductId = productId;
        }

        public int getIsVirtual() {
            return IsVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            IsVirtual = isVirtual;
        }


        public int getMchId() {
            return MchId;
        }

        public void setMchId(int mchId) {
            MchId = mchId;
        }

        public int getNewOld() {
            return NewOld;
        }

        public void setNewOld(int newOld) {
            NewOld = newOld;
        }

        public int getCancelState() {
            return CancelState;
        }

        public void setCancelState(int cancelState) {
            CancelState = cancelState;
        }

        public int getPropertyMapId() {
            return PropertyMapId;
        }

        public void setPropertyMapId(int propertyMapId) {
            PropertyMapId = propertyMapId;
        }

        public int getOrderType() {
            return OrderType;
        }

        public void setOrderType(int orderType) {
            OrderType = orderType;
        }

        public int getSurplusCodeCount() {
            return SurplusCodeCount;
        }

        public void setSurplusCodeCount(int surplusCodeCount) {
            SurplusCodeCount = surplusCodeCount;
        }

        public int getTotalCodeCount() {
            return TotalCodeCount;
        }

        public void setTotalCodeCount(int totalCodeCount) {
            TotalCodeCount = totalCodeCount;
        }

        public Object getPropertyBarcode() {
            return PropertyBarcode;
        }

        public void setPropertyBarcode(Object propertyBarcode) {
            PropertyBarcode = propertyBarcode;
        }

        public Object getVirtualCountDt() {
            return VirtualCountDt;
        }

        public void setVirtualCountDt(Object virtualCountDt) {
            VirtualCountDt = virtualCountDt;
        }
    }
}
