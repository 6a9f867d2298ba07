/*
 * Represents one merchant's group in a shopping cart: merchant details and location, delivery
 * range, point and cash totals, item count and postage, and the list of cart entries. Each
 * ProductBean in Product is one cart line with quantity, stock, price, status flags and an isCheck
 * selection flag. Both classes only hold values; totals such as Point, Money and Count are stored
 * as given and are not computed from the lines.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;
import java.util.List;

public class SupShopCartBean implements Serializable{

    private int MchId;//商家id
    private String MchComName;//商家comName
    private String MchLogo;//商家logo
    /**
     * Coordinates are strings here, whereas AddressBean keeps Lat and Lng as doubles, so comparing
     * them with an address needs Double.parseDouble or similar first.
     */
    private String MchLat;//商家纬度
    private String MchLng;//商家经度
    /**
     * An int defaults to 0, which is also the first listed merchant type code, so an unset value
     * reads as that type.
     */
    private int MchClass;//商家类型:0小微店 1电商 2体验店
    private int MchRangeNumber;//商家可配送范围
    /**
     * Point is an int and Money a string, so the two totals cannot be handled the same way; for
     * example "20.00" must be parsed before any adding.
     */
    private int Point;//商品所需积分之和
    private String Money;//商品所需现金之和
    private int Count;//商品总数
    /**
     * Group-level postage; each ProductBean also has BuyerPostage and ProductPostage, and nothing
     * here ties the group value to the line values.
     */
    private String BuyerPostage;//运费
    /**
     * Null until set; the getter returns this same list, so removing a line through it changes the
     * bean.
     */
    private List<ProductBean> Product;


    public String getMchComName() {
        return MchComName;
    }

    public void setMchComName(String mchComName) {
        MchComName = mchComName;
    }

    public int getMchId() {
        return MchId;
    }

    public void setMchId(int mchId) {
        MchId = mchId;
    }

    public String getMchLogo() {
        return MchLogo;
    }

    public void setMchLogo(String mchLogo) {
        MchLogo = mchLogo;
    }

    public String getMchLat() {
        return MchLat;
    }

    public void setMchLat(String mchLat) {
        MchLat = mchLat;
    }

    public String getMchLng() {
        return MchLng;
    }

    public void setMchLng(String mchLng) {
        MchLng = mchLng;
    }

    public int getMchClass() {
        return MchClass;
    }

    public void setMchClass(int mchClass) {
        MchClass = mchClass;
    }

    public int getMchRangeNumber() {
        return MchRangeNumber;
    }

    public void setMchRangeNumber(int mchRangeNumber) {
        MchRangeNumber = mchRangeNumber;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getBuyerPostage() {
        return BuyerPostage;
    }

    public void setBuyerPostage(String buyerPostage) {
        BuyerPostage = buyerPostage;
    }

    public List<ProductBean> getProduct() {
        return Product;
    }

    public void setProduct(List<ProductBean> product) {
        Product = product;
    }


    /**
     * One cart line, static nested so it can be created without a SupShopCartBean instance.
     */
    public static class ProductBean implements Serializable{
        private int ShopId;//购物车id
        private int UserId;//购物车所属用户id
        private int MchId;//商品所属商家
        private int ProductId;//商品id
        private int PropertyMapId;//0非规格购物车，大于0规格购物车id
        /**
         * Nothing checks ShopCount against RemainInventory; a quantity of 5 with 3 in stock is
         * stored as given.
         */
        private int ShopCount;//购买数量
        private String AddTime;//加入购物车时间
        private String UpdateTime;//购物车数量修改时间
        private String JsonInfo;//json
        /**
         * PropertyDel, ProductDel, ProState and MchIsActivate are kept as separate values; the
         * bean does not combine them into one buyable result.
         */
        private boolean PropertyDel;//是否为无买状态 true 无效状态
        private int RemainInventory;//商品库存
        private String ProductName;//商品名称
        /**
         * Price is text; for example "9.90" times a ShopCount of 2 needs parsing before it gives
         * 19.80.
         */
        private String Price;//商品价格
        private String Img;//商品缩略图
        private boolean ProductDel;//商品是否删除
        /**
         * Together with ProductPostage and BuyerPostage this gives three postage-related values
         * per line, each stored separately.
         */
        private boolean ProductIspostage;//商品是否需要配送
        private String ProductPostage;//商品运费
        private int RebatePoint;//商品返利所需积分
        /**
         * Zero, the physical-goods code, is also the default of an unset int.
         */
        private int IsVirtual;//是否是虚拟商品：0 实物商品，1 票券，2 优惠券
        private int ProState;//是否能够购买
        private int ProductType;//商品类型
        /**
         * SortNumber is stored only; this class does not order the Product list by it.
         */
        private int SortNumber;//商品排序
        /**
         * BundlingJson is an unparsed JSON string kept next to this flag; nothing here parses it
         * or checks that it is present when the flag is true.
         */
        private boolean IsBundling;//商品活动标记
        private String BundlingJson;//商品活动参数
        /**
         * The activity rebate flag and amount have no check between them; the amount is an int, so
         * unlike Price it holds no fractional part.
         */
        private boolean HasActivityRebate;
        private int ActivityRebateMoney;
        private boolean MchIsActivate;//商品所属商家是否激活
        private String ShopState;//商品所属商家状态
        private String BuyerPostage;//商品邮费
        /**
         * Its name starts in lower case, and its accessors are isCheck and setCheck, so bean
         * introspection calls the property check; it starts false, so new lines are unselected.
         */
        private boolean isCheck;//是否选中

        public int getShopId() {
            return ShopId;
        }

        public void setShopId(int shopId) {
            ShopId = shopId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public int getMchId() {
            return MchId;
        }

        public void setMchId(int mchId) {
            MchId = mchId;
        }

        public int getProductId() {
            return ProductId;
        }

        public void setProductId(int productId) {
            ProductId = productId;
        }

        public int getPropertyMapId() {
            return PropertyMapId;
        }

        public void setPropertyMapId(int propertyMapId) {
            PropertyMapId = propertyMapId;
        }

        public int getShopCount() {
            return ShopCount;
        }

        public void setShopCount(int shopCount) {
            ShopCount = shopCount;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

        public String getJsonInfo() {
            return JsonInfo;
        }

        public void setJsonInfo(String jsonInfo) {
            JsonInfo = jsonInfo;
        }

        public boolean isPropertyDel() {
            return PropertyDel;
        }

        public void setPropertyDel(boolean propertyDel) {
            PropertyDel = propertyDel;
        }

        public int getRemainInventory() {
            return RemainInventory;
        }

        public void setRemainInventory(int remainInventory) {
            RemainInventory = remainInventory;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String img) {
            Img = img;
        }

        public boolean isProductDel() {
            return ProductDel;
        }

        public void setProductDel(boolean productDel) {
            ProductDel = productDel;
        }

        public boolean isProductIspostage() {
            return ProductIspostage;
        }

        public void setProductIspostage(boolean productIspostage) {
            ProductIspostage = productIspostage;
        }

        public String getProductPostage() {
            return ProductPostage;
        }

        public void setProductPostage(String productPostage) {
            ProductPostage = productPostage;
        }

        public int getRebatePoint() {
            return RebatePoint;
        }

        public void setRebatePoint(int rebatePoint) {
            RebatePoint = rebatePoint;
        }

        public int getIsVirtual() {
            return IsVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            IsVirtual = isVirtual;
        }

        public int getProState() {
            return ProState;
        }

        public void setProState(int proState) {
            ProState = proState;
        }

        public int getProductType() {
            return ProductType;
        }

        public void setProductType(int productType) {
            ProductType = productType;
        }

        public int getSortNumber() {
            return SortNumber;
        }

        public void setSortNumber(int sortNumber) {
            SortNumber = sortNumber;
        }

        public boolean isIsBundling() {
            return IsBundling;
        }

        public void setIsBundling(boolean isBundling) {
            IsBundling = isBundling;
        }

        public String getBundlingJson() {
            return BundlingJson;
        }

        public void setBundlingJson(String bundlingJson) {
            BundlingJson = bundlingJson;
        }

        public boolean isHasActivityRebate() {
            return HasActivityRebate;
        }

        public void setHasActivityRebate(boolean hasActivityRebate) {
            HasActivityRebate = hasActivityRebate;
        }

        public int getActivityRebateMoney() {
            return ActivityRebateMoney;
        }

        public void setActivityRebateMoney(int activityRebateMoney) {
            ActivityRebateMoney = activityRebateMoney;
        }

        public boolean isMchIsActivate() {
            return MchIsActivate;
        }

        public void setMchIsActivate(boolean mchIsActivate) {
            MchIsActivate = mchIsActivate;
        }

        public String getShopState() {
            return ShopState;
        }

        public void setShopState(String shopState) {
            ShopState = shopState;
        }

        public String getBuyerPostage() {
            return BuyerPostage;
        }

        public void setBuyerPostage(String buyerPostage) {
            BuyerPostage = buyerPostage;
        }

        /**
         * The method shares its name with the field, which Java allows because fields and methods
         * live in separate namespaces.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
