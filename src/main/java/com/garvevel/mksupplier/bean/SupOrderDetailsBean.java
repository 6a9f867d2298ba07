/*
 * Carries the details of one order: merchant, state, review and refund codes, delivery and payment
 * info, totals, and a list of child order lines. The outer bean holds whole-order values, while
 * each OrderStoreChildListBean in OrderStoreChildList holds one product line with its own state,
 * money and virtual-code counts. Both classes only store values; amounts and times are plain
 * strings and states are int codes whose meanings are given beside the fields.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;
import java.util.List;

public class SupOrderDetailsBean implements Serializable {

    /**
     * Ids in this bean are ints, unlike the string ids in AddressBean.
     */
    private int UserId;//用户id
    private int OrderId;//订单表id
    private int MchId;//商家ID
    private String ComName;//商家名称
    private String MchLogo;//商家logo
    /**
     * A raw int code; the readable text for it travels separately in StateName, and nothing here
     * keeps the two in step.
     */
    private int OrderState;//订单状态
    private int IsReview;//是否评价,0=>未评价,1=>完成评论并未申请售后,2=>已评论并申请售后
    private int RefundState;//退款状态
    private String BuyerLy;//买家留言
    private String AddTime;//下单时间
    /**
     * The delivery address arrives as a single string here rather than as an AddressBean, so its
     * parts are not separately available.
     */
    private String AddressInfo;//收货地址
    private String ExpressName;//快递名称
    private String ExpressNum;//快递单号
    /**
     * Zero is a valid code (offline payment) and is also the value of an unset field, so the two
     * cannot be told apart.
     */
    private int PayType;//支付方式 0 线下支付 1 微信支付 2 支付宝支付 3 积分支付 4 拼团支付
    private String PayTime;//支付时间
    /**
     * An unset int reads as 0, which callers cannot tell apart from a real id of 0.
     */
    private int AgentChatUserId;//服务代理商聊天用户id
    /**
     * Stored as sent; nothing recomputes it from the child lines' ProductCount values, so the two
     * can differ.
     */
    private int Count;//商品总数量
    /**
     * Money amounts are strings, so adding Money and Postage needs parsing first; for example
     * "12.50" and "3.00" must become numbers before they sum to 15.50, since joining the strings
     * gives "12.503.00".
     */
    private String Money;//实收金额
    private String Postage;//运费
    private String StateName;//订单状态描述信息
    /**
     * Outer flag for the whole order; each child line carries its own IsVirtual too, and nothing
     * keeps them consistent.
     */
    private int IsVirtual;//订单发货方式：0 实物发货 1 虚拟发货(如果为虚拟发货，不要展示快递信息，商品项添加已使用数量信息)
    /**
     * Null until set; the getter hands back this same list reference.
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

    public String getBuyerLy() {
        return BuyerLy;
    }

    public void setBuyerLy(String buyerLy) {
        BuyerLy = buyerLy;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAddressInfo() {
        return AddressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        AddressInfo = addressInfo;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName;
    }

    public String getExpressNum() {
        return ExpressNum;
    }

    public void setExpressNum(String expressNum) {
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
     * One product line of the order, static so it can be built without an outer instance.
     */
    public static class OrderStoreChildListBean implements Serializable{
        private int OrderId;//订单编号
        /**
         * Links the line to its parent order by number; the value is stored, not checked against
         * the outer OrderId.
         */
        private int ParentOrderId;//父订单号
        /**
         * Kept as an unparsed JSON string; reading its contents is left to the caller.
         */
        private String JsonInfo;//json
        private String Img;//商品图片
        private String ProductName;//商品名称
        private int ProductCount;//商品数量
        /**
         * Per-line amounts are strings like the outer Money, so totals across lines need parsing
         * first.
         */
        private String TotalMoney;//商品实际支付价格
        private String Postage;//商品实际运费
        private int OrderState;//订单状态
        /**
         * Here a plain int flag, whereas the outer IsReview uses the three codes 0, 1 and 2.
         */
        private int IsReview;//是否评论
        private int IsRebate;//是否返利
        /**
         * Each line has its own refund state besides the outer RefundState, and nothing here keeps
         * the line and order values aligned.
         */
        private int RefundState;//退款状态
        private int ProductId;//商品编号
        private int IsVirtual;//是否是虚拟商品订单;0:正常订单;1:虚拟订单
        private int MchId;//商家ID
        private int NewOld;//原始类型或新增类型:0=>原始;1=>新增
        /**
         * A new bean holds 0 here, which under these codes means a cancelled order, so only an
         * explicitly set -1 marks a non-cancelled line.
         */
        private int CancelState;//取消状态:-1=>非取消订单;0=>已取消订单;1=>取消订单审核中
        private int PropertyMapId;//商品属性ID(灵活属性)
        private int OrderType;//订单类型：0 普通商品 1 拼团商品
        /**
         * Nothing ties the remaining count to TotalCodeCount; with 5 codes in total and 3
         * remaining, 2 have been used, but a remaining count above the total is stored just the
         * same.
         */
        private int SurplusCodeCount;//剩余使用数量
        private int TotalCodeCount;//虚拟码总个数
        /**
         * Typed as Object, so whatever value is assigned is kept as is and callers must check its
         * runtime type before using it; this holds for VirtualCountDt too.
         */
        private Object PropertyBarcode;//商品条形码
        private Object VirtualCountDt;//核销码/凭证码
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

        public void setImg(String img) {
            Img = img;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public int getProductCount() {
            return ProductCount;
        }

        public void setProductCount(int productCount) {
            ProductCount = productCount;
        }

        public String getTotalMoney() {
            return TotalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            TotalMoney = totalMoney;
        }

        public String getPostage() {
            return Postage;
        }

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
