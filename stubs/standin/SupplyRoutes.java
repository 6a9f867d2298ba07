/*
 * Stand-in server (see StandInServer): the supply marketplace (WP11), where the store buys stock from supply merchants:
 * its users (one per brand, from passport/login), delivery addresses, the region tree, product classes, products and
 * their variants (map ids), merchants, cart lines, supply orders and their pay state. Cart, orders and addresses are
 * kept per supply user; each call names the user by userid + token (the "Z" session). Paying through Alipay or WeChat
 * leaves an order unpaid here (the payment stand-ins answer "unpaid"), so only seeded orders are paid.
 * It also takes the hand-off to stock-in (WP04 #8/#9): Inventory/OrderWarehouse resolves a received supply order's
 * merchant and goods into a local supplier and goods, and Inventory/AddWarehouse books the stock-in bill into the
 * "stockin_bills" set of StockInRoutes, raising stock through WmsRoutes.change() (log type 1).
 */
package standin;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class SupplyRoutes {

    /** AppConfig.USER_TYPE: the app signs in to the supply mall as a store (1). */
    private static final String USER_TYPE_STORE = "1";

    private SupplyRoutes() {
    }

    static void register() {
        // ---- 登录：按品牌找到（或开通）供货商城用户，token 放在 msg 里
        StandInServer.route("/supply/passport/login", req -> {
            if (req.p("userid").trim().isEmpty()) {
                return Db.fail("用户信息不完整");
            }
            if (!USER_TYPE_STORE.equals(req.p("user_type"))) {
                return Db.fail("用户类型错误");
            }
            Map<String, Object> user = Db.find("supply_users", "brand_id", req.p("userid").trim());
            if (user == null) {
                user = Db.add("supply_users", "user_id", Db.id(), "brand_id", req.p("userid").trim(), "nick_name", req.p("nick_name"),
                        "user_type", USER_TYPE_STORE, "token", UUID.randomUUID().toString(), "add_time", now());
            }
            user.put("nick_name", req.p("nick_name"));
            return Db.ok("user_id", user.get("user_id"), "msg", user.get("token"));
        });

        // ---- 收货地址
        StandInServer.route("/supply/Address/GetList", req -> {
            Map<String, Object> user = zUser(req);
            return user == null ? expired() : Db.ok("data", addresses(user));
        });

        StandInServer.route("/supply/Address/GetDefaultAddress", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> main = defaultAddress(user);
            return Db.ok("data", main == null ? Db.list() : Db.list(main));
        });

        // address_id "0" 新增，否则修改；is_main true 时其它地址不再是默认
        StandInServer.route("/supply/Address/EditAddress", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> address = null;
            if (!"0".equals(req.p("address_id").trim())) {
                address = address(user, req.p("address_id"));
                if (address == null) {
                    return Db.fail("地址不存在");
                }
            }
            if (req.p("take_name").trim().isEmpty()) {
                return Db.fail("请填写收货人");
            }
            if (!req.p("phone").trim().matches("1[0-9]{10}")) {
                return Db.fail("请填写正确的手机号");
            }
            Map<String, Object> region = Db.find("supply_regions", "AreaId", req.p("region_code").trim());
            if (region == null || WmsRoutes.num(region.get("AreaLevel")) < 4) {
                return Db.fail("请选择区域");
            }
            if (req.p("address").trim().isEmpty()) {
                return Db.fail("请填写详细地址");
            }
            boolean first = addresses(user).isEmpty();
            if (address == null) {
                address = Db.add("supply_addresses", "AddressId", String.valueOf(Db.id()), "UserId", String.valueOf(user.get("user_id")),
                        "AddTime", now(), "Zip", "", "Lng", 0.0, "Lat", 0.0, "IsMain", false, "IsDel", false);
            }
            address.put("TakeName", req.p("take_name").trim());
            address.put("Phone", req.p("phone").trim());
            address.put("Area", req.p("area").trim().isEmpty() ? areaPath(region) : req.p("area").trim());
            address.put("Address", req.p("address").trim());
            address.put("RegionCode", region.get("AreaId"));
            if ("true".equalsIgnoreCase(req.p("is_main")) || first) {
                setMain(user, address);
            }
            return Db.ok("data", address.get("AddressId"));
        });

        StandInServer.route("/supply/Address/DelteAddress", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> address = address(user, req.p("address_id"));
            if (address == null) {
                return Db.fail("地址不存在");
            }
            address.put("IsDel", true);
            // 删掉默认地址后，剩下的第一个地址成为默认
            if (Boolean.TRUE.equals(address.get("IsMain"))) {
                address.put("IsMain", false);
                List<Map<String, Object>> rest = addresses(user);
                if (!rest.isEmpty()) {
                    setMain(user, rest.get(0));
                }
            }
            return Db.ok();
        });

        StandInServer.route("/supply/Address/EditAddressIsMain", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> address = address(user, req.p("address_id"));
            if (address == null) {
                return Db.fail("地址不存在");
            }
            setMain(user, address);
            return Db.ok();
        });

        // 区域树：parent_id "1" 是省一级，第 4 级（街道）是地址的区域编码
        StandInServer.route("/supply/Address/GetAreaListByParent", req ->
                Db.ok("data", Db.where("supply_regions", "ParentId", req.p("parent_id").trim())));

        // ---- 商品分类：class_id "1" 为一级分类，否则为该分类的下级；只列出所选区域内有商品的分类
        StandInServer.route("/supply/Product/GetProductClass", req -> {
            if (zUser(req) == null) {
                return expired();
            }
            String parent = "1".equals(req.p("class_id").trim()) ? "0" : req.p("class_id").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : Db.where("supply_classes", "ParentId", parent)) {
                for (Map<String, Object> p : Db.set("supply_products")) {
                    if (inClass(p, c.get("ClassId")) && inRegion(p, req.p("region_code"))) {
                        rows.add(classOut(c));
                        break;
                    }
                }
            }
            return Db.ok("data", rows);
        });

        // 商品（规格）列表：按名称、分类、条码和配送区域筛选，page_index 从 0 开始
        StandInServer.route("/supply/Product/GetPropertyList", req -> {
            if (zUser(req) == null) {
                return expired();
            }
            String name = req.p("property_name").trim();
            String type = req.p("product_type").trim();
            String barcode = req.p("property_barcode").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : Db.set("supply_products")) {
                if ((name.isEmpty() || String.valueOf(p.get("name")).contains(name))
                        && (type.isEmpty() || inClass(p, type))
                        && (barcode.isEmpty() || barcode.equals(p.get("barcode")))
                        && inRegion(p, req.p("region_code"))) {
                    rows.add(goodsOut(p));
                }
            }
            int size = Math.max(1, req.i("page_size", 20));
            int from = Math.max(0, req.i("page_index", 0)) * size;
            return Db.ok("count", rows.size(), "data",
                    new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        });

        // 商品详情（这个接口是小写下划线字段）；所选规格排在 property 的第一个
        StandInServer.route("/supply/Product/GetProductShop", req -> {
            if (zUser(req) == null) {
                return expired();
            }
            List<Map<String, Object>> variants = Db.where("supply_products", "product_id", req.p("product_id").trim());
            if (variants.isEmpty()) {
                return Db.fail("商品不存在");
            }
            Map<String, Object> p = variants.get(0);
            Map<String, Object> merchant = Db.find("supply_merchants", "MchId", p.get("mch_id"));
            List<Object> property = new ArrayList<>();
            for (Map<String, Object> v : variants) {
                Map<String, Object> out = Db.row("map_id", v.get("map_id"), "product_id", v.get("product_id"),
                        "json_info", v.get("name"), "price", money(v.get("price")), "market_price", money(v.get("market_price")),
                        "remain_inventory", String.valueOf(v.get("stock")), "img", v.get("img"), "property_barcode", v.get("barcode"));
                if (String.valueOf(v.get("map_id")).equals(req.p("map_id").trim())) {
                    property.add(0, out);
                } else {
                    property.add(out);
                }
            }
            Map<String, Object> product = Db.row("product_id", p.get("product_id"), "product_name", p.get("name"),
                    "mch_id", p.get("mch_id"), "scope_code_name", scopeNames(p), "region_name", merchant.get("region_name"),
                    "product_ispostage", postage(p) == 0, "product_postage", money(postage(p)),
                    "product_details", p.get("details"), "product_imgs", p.get("imgs"));
            return Db.ok("data", Db.row("product", Db.list(product), "property", property));
        });

        // 店铺：商户信息和它在所选区域内有商品的分类（商品由 app 按 ProductType 归入分类）
        StandInServer.route("/supply/Product/GetMchInfo", req -> {
            if (zUser(req) == null) {
                return expired();
            }
            Map<String, Object> merchant = Db.find("supply_merchants", "MchId", req.p("mch_id").trim());
            if (merchant == null) {
                return Db.fail("店铺不存在");
            }
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : Db.set("supply_classes")) {
                for (Map<String, Object> p : Db.where("supply_products", "mch_id", merchant.get("MchId"))) {
                    if (String.valueOf(p.get("class_id")).equals(String.valueOf(c.get("ClassId"))) && inRegion(p, req.p("region_code"))) {
                        Map<String, Object> out = classOut(c);
                        out.put("goodsList", Db.list());
                        classes.add(out);
                        break;
                    }
                }
            }
            return Db.ok("data", Db.row("MchId", merchant.get("MchId"), "ComName", merchant.get("ComName"),
                    "MchLogo", merchant.get("MchLogo"), "ComPhone", merchant.get("ComPhone"), "Address", merchant.get("Address"),
                    "ProductClassList", classes));
        });

        // ---- 购物车（按商户分组）
        StandInServer.route("/Supply/Cart/GetShopCartList", req -> {
            Map<String, Object> user = zUser(req);
            return user == null ? expired() : Db.ok("data", Db.row("ShopList", cart(user)));
        });

        // 加入购物车：同一规格已在购物车里就加数量
        StandInServer.route("/Supply/Cart/AddShopCart", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> p = Db.find("supply_products", "map_id", req.p("property_map_id").trim());
            if (p == null) {
                return Db.fail("商品已下架");
            }
            int count = req.i("shop_count", 0);
            if (count < 1) {
                return Db.fail("数量必须大于0");
            }
            Map<String, Object> line = null;
            for (Map<String, Object> l : Db.where("supply_cart", "UserId", user.get("user_id"))) {
                if (String.valueOf(l.get("PropertyMapId")).equals(String.valueOf(p.get("map_id")))) {
                    line = l;
                }
            }
            long total = count + (line == null ? 0 : WmsRoutes.num(line.get("ShopCount")));
            if (total > WmsRoutes.num(p.get("stock"))) {
                return Db.fail("库存不足，最多可购买" + p.get("stock") + "件");
            }
            if (line == null) {
                Db.add("supply_cart", "ShopId", Db.id(), "UserId", user.get("user_id"), "PropertyMapId", p.get("map_id"),
                        "ShopCount", (int) total, "AddTime", now(), "UpdateTime", now());
            } else {
                line.put("ShopCount", (int) total);
                line.put("UpdateTime", now());
            }
            return Db.ok();
        });

        // 改数量：shop_counts = [{"shop_id":"..","shop_count":".."}]，数量 0 即移出购物车
        StandInServer.route("/Supply/Cart/UpdateCartShopCount", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            List<?> items = StandInServer.GSON.fromJson(req.p("shop_counts"), List.class);
            if (items == null || items.isEmpty()) {
                return Db.fail("请选择商品");
            }
            List<Map<String, Object>> lines = new ArrayList<>();
            List<Long> counts = new ArrayList<>();
            for (Object o : items) {
                Map<?, ?> item = (Map<?, ?>) o;
                Map<String, Object> line = cartLine(user, WmsRoutes.text(item.get("shop_id")));
                if (line == null) {
                    return Db.fail("购物车商品不存在");
                }
                long count = WmsRoutes.num(item.get("shop_count"));
                Map<String, Object> p = Db.find("supply_products", "map_id", line.get("PropertyMapId"));
                if (count < 0) {
                    return Db.fail("数量不能小于0");
                }
                if (count > WmsRoutes.num(p.get("stock"))) {
                    return Db.fail("库存不足，最多可购买" + p.get("stock") + "件");
                }
                lines.add(line);
                counts.add(count);
            }
            for (int i = 0; i < lines.size(); i++) {
                if (counts.get(i) == 0) {
                    Db.set("supply_cart").remove(lines.get(i));
                } else {
                    lines.get(i).put("ShopCount", counts.get(i).intValue());
                    lines.get(i).put("UpdateTime", now());
                }
            }
            return Db.ok();
        });

        StandInServer.route("/Supply/Cart/DelShopCart", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            List<Map<String, Object>> lines = cartLines(user, req.p("shop_ids"));
            if (lines == null || lines.isEmpty()) {
                return Db.fail("购物车商品不存在");
            }
            Db.set("supply_cart").removeAll(lines);
            return Db.ok();
        });

        // ---- 下单：每个商户一张订单（待付款），扣减库存，移出结算的购物车商品；order_id 是这次付款的单号
        StandInServer.route("/Supply/Cart/HandOrder", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> address = address(user, req.p("address_id"));
            if (address == null) {
                return Db.fail("请选择收货地址");
            }
            List<?> items = StandInServer.GSON.fromJson(req.p("property_json"), List.class);
            if (items == null || items.isEmpty()) {
                return Db.fail("请选择商品");
            }
            List<Map<String, Object>> cartLines = cartLines(user, req.p("shop_ids"));
            if (cartLines == null) {
                return Db.fail("购物车商品不存在");
            }
            List<Map<String, Object>> products = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            String remark = "";
            for (Object o : items) {
                Map<?, ?> item = (Map<?, ?>) o;
                Map<String, Object> p = Db.find("supply_products", "map_id", WmsRoutes.text(item.get("map_id")));
                if (p == null) {
                    return Db.fail("商品已下架");
                }
                int count = (int) WmsRoutes.num(item.get("shop_count"));
                if (count < 1) {
                    return Db.fail("购买数量必须大于0");
                }
                if (count > WmsRoutes.num(p.get("stock"))) {
                    return Db.fail(p.get("name") + "库存不足");
                }
                products.add(p);
                counts.add(count);
                remark = WmsRoutes.text(item.get("buyer_ly"));
            }
            int payId = Db.id();
            Map<Object, Map<String, Object>> byMerchant = new LinkedHashMap<>();
            for (int i = 0; i < products.size(); i++) {
                Map<String, Object> p = products.get(i);
                Map<String, Object> order = byMerchant.get(p.get("mch_id"));
                if (order == null) {
                    order = newOrder(user, Db.find("supply_merchants", "MchId", p.get("mch_id")), address, remark, now());
                    order.put("PayId", payId);
                    byMerchant.put(p.get("mch_id"), order);
                }
                addLine(order, p, counts.get(i));
                p.put("stock", WmsRoutes.num(p.get("stock")) - counts.get(i));
            }
            Db.set("supply_cart").removeAll(cartLines);
            Db.add("supply_pays", "pay_id", payId, "user_id", user.get("user_id"), "order_ids", new ArrayList<>(orderIds(byMerchant.values())));
            return Db.ok("order_id", String.valueOf(payId));
        });

        // ---- 采购订单
        StandInServer.route("/Supply/Order/GetOrderList", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            int state = req.i("order_state", -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : Db.where("supply_orders", "UserId", user.get("user_id"))) {
                if (state == -1 || WmsRoutes.num(o.get("OrderState")) == state) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> {
                int byTime = String.valueOf(b.get("AddTime")).compareTo(String.valueOf(a.get("AddTime")));
                return byTime != 0 ? byTime : Long.compare(WmsRoutes.num(b.get("OrderId")), WmsRoutes.num(a.get("OrderId")));
            });
            int size = Math.max(1, req.i("pageSize", 20));
            int from = Math.max(0, req.i("pageIndex", 0)) * size;
            return Db.ok("count", rows.size(), "data",
                    new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        });

        // 订单详情：data 里是这张订单，Linkman / Phone 是商户的联系人
        StandInServer.route("/Supply/Order/GetOrderDetailsInfo", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> order = order(user, req.p("order_id"));
            if (order == null) {
                return Db.ok("data", Db.list());
            }
            Map<String, Object> merchant = Db.find("supply_merchants", "MchId", order.get("MchId"));
            return Db.ok("data", Db.list(order), "Linkman", merchant.get("Linkman"), "Phone", merchant.get("ComPhone"));
        });

        // 重新付款：为一张待付款订单开一个新的付款单号（放在 msg 里）
        StandInServer.route("/Supply/Order/GetPayOrderId", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> order = order(user, req.p("order_id"));
            if (order == null) {
                return Db.fail("订单不存在");
            }
            if (WmsRoutes.num(order.get("OrderState")) != 0) {
                return Db.fail("该订单无需支付");
            }
            int payId = Db.id();
            Db.add("supply_pays", "pay_id", payId, "user_id", user.get("user_id"), "order_ids", Db.list(order.get("OrderId")));
            return Db.ok("msg", String.valueOf(payId));
        });

        StandInServer.route("/Supply/Order/OrderConfirmReceipt", req -> {
            Map<String, Object> user = zUser(req);
            if (user == null) {
                return expired();
            }
            Map<String, Object> order = order(user, req.p("order_id"));
            if (order == null) {
                return Db.fail("订单不存在");
            }
            if (WmsRoutes.num(order.get("OrderState")) != 3) {
                return Db.fail("该订单当前不能确认收货");
            }
            setState(order, 4);
            order.put("ReceiveTime", now());
            return Db.ok();
        });

        // ---- 支付：返回支付参数；订单要等支付平台通知才算付款，这里没有通知，所以仍是待付款
        StandInServer.route("/Supply/Payment/AliPaySign", req -> pay(req, "alipay"));
        StandInServer.route("/Supply/Payment/WxPrePay", req -> pay(req, "wxpay"));

        // ---- 采购订单入库（WP04 #8）：按商户找到或新建供应商，按条码找到或新建本店商品
        StandInServer.route("/api/Market/Inventory/OrderWarehouse", req -> {
            Map<?, ?> data = StandInServer.GSON.fromJson(req.p("data"), Map.class);
            Map<String, Object> order = data == null ? null : Db.find("supply_orders", "OrderId", WmsRoutes.num(data.get("OrderId")));
            if (order == null) {
                return Db.fail("订单不存在");
            }
            if (WmsRoutes.num(order.get("OrderState")) != 4) {
                return Db.fail("订单确认收货后才能入库");
            }
            List<?> children = (List<?>) data.get("OrderStoreChildList");
            if (children == null || children.isEmpty()) {
                return Db.fail("订单没有商品");
            }
            String name = WmsRoutes.text(data.get("ComName")).trim();
            Map<String, Object> supplier = Db.find("suppliers", "supplier_name", name);
            if (supplier == null) {
                supplier = Db.add("suppliers", "supplier_id", Db.id(), "supplier_name", name,
                        "supplier_linkman", WmsRoutes.text(data.get("Linkman")), "supplier_tel", WmsRoutes.text(data.get("Phone")),
                        "brand_id", Db.BRAND_ID);
            }
            List<Object> goodsInfo = new ArrayList<>();
            for (Object o : children) {
                Map<?, ?> child = (Map<?, ?>) o;
                String barcode = WmsRoutes.text(child.get("PropertyBarcode")).trim();
                Map<String, Object> goods = Db.find("goods", "goods_num", barcode);
                if (goods == null || WmsRoutes.num(goods.get("is_del")) == 1) {
                    goods = newGoods(barcode, WmsRoutes.text(child.get("JsonInfo")), WmsRoutes.text(child.get("Img")),
                            WmsRoutes.text(child.get("MarketPrice")), name);
                }
                goodsInfo.add(Db.row("goods_num", barcode, "goods_id", goods.get("goods_id"), "goods_name", goods.get("goods_name")));
            }
            return Db.ok("details", Db.row("supplier_name", supplier.get("supplier_name"), "order_id", order.get("OrderId"),
                    "supplier_id", supplier.get("supplier_id")), "goodsInfo", goodsInfo);
        });

        // ---- 采购订单入库（WP04 #9）：记一张采购入库单，和新建采购单一样入默认仓库
        StandInServer.route("/api/Market/Inventory/AddWarehouse", req -> {
            Map<String, Object> supplier = Db.find("suppliers", "supplier_id", req.p("supplier_id").trim());
            if (supplier == null) {
                return Db.fail("请选择供应商");
            }
            String zhuanOrderId = req.p("zhuan_order_id").trim();
            if (!zhuanOrderId.isEmpty()) {
                Map<String, Object> order = Db.find("supply_orders", "OrderId", WmsRoutes.num(zhuanOrderId));
                if (order == null) {
                    return Db.fail("订单不存在");
                }
                if (Db.find("stockin_bills", "zhuan_order_id", zhuanOrderId) != null) {
                    return Db.fail("该订单已入库");
                }
            }
            List<?> lines = StandInServer.GSON.fromJson(req.p("goodsInfo"), List.class);
            if (lines == null || lines.isEmpty()) {
                return Db.fail("请选择商品");
            }
            List<Map<String, Object>> goodsOfLines = new ArrayList<>();
            for (Object o : lines) {
                Map<?, ?> line = (Map<?, ?>) o;
                Map<String, Object> goods = Db.find("goods", "goods_id", WmsRoutes.text(line.get("goods_id")));
                if (goods == null) {
                    return Db.fail("商品不存在");
                }
                if (WmsRoutes.num(line.get("in_count")) <= 0) {
                    return Db.fail("数量必须大于0");
                }
                goodsOfLines.add(goods);
            }
            String time = WmsRoutes.now();
            String day = req.p("add_time").trim();
            String billTime = day.length() == 10 ? day + time.substring(10) : (day.isEmpty() ? time : WmsRoutes.time(day));
            Map<String, Object> bill = book(lines, goodsOfLines, supplier, billTime, time, req.p("remark"), req.p("operator_name"));
            bill.put("zhuan_order_id", zhuanOrderId);
            bill.put("stock_number", req.p("stock_number"));
            bill.put("batch_number", req.p("batch_number"));
            return Db.ok("bill_id", bill.get("bill_id"), "bill_number", bill.get("bill_number"));
        });
    }

    /**
     * The supply catalogue: a region tree (广东、浙江 down to streets), product classes (饮料、零食 with second levels),
     * two merchants with a few products (some carry the shop's own goods barcodes), and the brand's supply user with
     * a default address, a cart line from each merchant and four orders (待付款、待发货、待收货、已收货).
     */
    static void seed() {
        region("440000", "广东省", "1", 1);
        region("440100", "广州市", "440000", 2);
        region("440104", "越秀区", "440100", 3);
        region("440104001", "北京街道", "440104", 4);
        region("440104002", "人民街道", "440104", 4);
        region("440106", "天河区", "440100", 3);
        region("440106001", "石牌街道", "440106", 4);
        region("330000", "浙江省", "1", 1);
        region("330100", "杭州市", "330000", 2);
        region("330106", "西湖区", "330100", 3);
        region("330106001", "北山街道", "330106", 4);

        productClass(101, "饮料", 0, 1);
        productClass(102, "零食", 0, 2);
        productClass(10101, "碳酸饮料", 101, 1);
        productClass(10102, "饮用水", 101, 2);
        productClass(10201, "膨化食品", 102, 1);
        productClass(10202, "饼干糕点", 102, 2);

        Db.add("supply_merchants", "MchId", 301, "ComName", "广州饮品批发部", "MchLogo", "", "ComPhone", "13500000001",
                "Linkman", "陈经理", "Address", "广州市白云区太和镇饮品物流园8号", "region_name", "广东省广州市",
                "MchLat", "23.2850", "MchLng", "113.3260", "scope", Db.list("440000"));
        Db.add("supply_merchants", "MchId", 302, "ComName", "优选零食批发", "MchLogo", "", "ComPhone", "13500000003",
                "Linkman", "周经理", "Address", "杭州市余杭区仓前街道食品产业园3号", "region_name", "浙江省杭州市",
                "MchLat", "30.2930", "MchLng", "120.0050", "scope", Db.list("440000", "330000"));

        product(401, 501, 301, 10101, "可口可乐330ml", "6901234567892", 2.10, 3.00, 600, 0, "<p>可口可乐 330ml 罐装，整箱 24 罐</p>");
        product(402, 502, 301, 10102, "农夫山泉550ml", "6901234567915", 1.10, 2.00, 800, 0, "<p>农夫山泉 550ml，整箱 24 瓶</p>");
        product(403, 503, 301, 10101, "雪碧330ml", "6901234567946", 2.00, 3.00, 300, 0, "<p>雪碧 330ml 罐装</p>");
        product(404, 504, 302, 10201, "乐事薯片", "6901234567908", 4.20, 6.50, 400, 5, "<p>乐事原味薯片 70g</p>");
        product(405, 505, 302, 10202, "旺旺雪饼", "6901234567939", 6.00, 8.80, 200, 5, "<p>旺旺雪饼 150g</p>");

        Map<String, Object> user = Db.add("supply_users", "user_id", 60001, "brand_id", String.valueOf(Db.BRAND_ID),
                "nick_name", "便利购示范店", "user_type", USER_TYPE_STORE, "token", UUID.randomUUID().toString(),
                "add_time", "2026-01-01 09:00:00");
        Map<String, Object> address = Db.add("supply_addresses", "AddressId", "70001", "UserId", "60001", "TakeName", "李店长",
                "Phone", "13700000001", "Area", "广东省广州市越秀区北京街道", "Address", "中山路1号中山路店", "RegionCode", "440104001",
                "Zip", "510030", "AddTime", "2026-01-01 09:00:00", "Lng", 113.2665, "Lat", 23.1322, "IsMain", true, "IsDel", false);

        Db.add("supply_cart", "ShopId", 90001, "UserId", 60001, "PropertyMapId", 501, "ShopCount", 2,
                "AddTime", daysAgo(1) + " 10:00:00", "UpdateTime", daysAgo(1) + " 10:00:00");
        Db.add("supply_cart", "ShopId", 90002, "UserId", 60001, "PropertyMapId", 504, "ShopCount", 3,
                "AddTime", daysAgo(1) + " 10:05:00", "UpdateTime", daysAgo(1) + " 10:05:00");

        seedOrder(80001, user, 302, address, 0, daysAgo(0) + " 08:30:00", 504, 10);
        seedOrder(80002, user, 301, address, 2, daysAgo(1) + " 15:20:00", 502, 24);
        Map<String, Object> shipped = seedOrder(80003, user, 301, address, 3, daysAgo(2) + " 11:00:00", 501, 24, 503, 12);
        shipped.put("ExpressName", "顺丰速运");
        shipped.put("ExpressNum", "SF1234567890");
        seedOrder(80004, user, 302, address, 4, daysAgo(5) + " 09:45:00", 504, 20, 505, 6);
    }

    // ------------------------------------------------------------------ users and addresses

    /** The supply user a request names by userid + token (the "Z" session), or null. */
    private static Map<String, Object> zUser(StandInServer.Req req) {
        Map<String, Object> user = Db.find("supply_users", "user_id", req.p("userid").trim());
        return user != null && String.valueOf(user.get("token")).equals(req.p("token")) ? user : null;
    }

    private static Map<String, Object> expired() {
        return Db.fail("登录已失效，请重新进入");
    }

    /** The user's addresses that are not deleted, in the order they were added. */
    private static List<Map<String, Object>> addresses(Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : Db.where("supply_addresses", "UserId", user.get("user_id"))) {
            if (!Boolean.TRUE.equals(a.get("IsDel"))) {
                rows.add(a);
            }
        }
        return rows;
    }

    private static Map<String, Object> address(Map<String, Object> user, String id) {
        for (Map<String, Object> a : addresses(user)) {
            if (String.valueOf(a.get("AddressId")).equals(id.trim())) {
                return a;
            }
        }
        return null;
    }

    /** The default address: the one marked main, else the first one, else null. */
    private static Map<String, Object> defaultAddress(Map<String, Object> user) {
        List<Map<String, Object>> rows = addresses(user);
        for (Map<String, Object> a : rows) {
            if (Boolean.TRUE.equals(a.get("IsMain"))) {
                return a;
            }
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void setMain(Map<String, Object> user, Map<String, Object> main) {
        for (Map<String, Object> a : Db.where("supply_addresses", "UserId", user.get("user_id"))) {
            a.put("IsMain", a == main);
        }
    }

    // ------------------------------------------------------------------ regions, classes, products

    private static void region(String id, String name, String parent, int level) {
        Db.add("supply_regions", "AreaId", id, "AreaName", name, "ParentId", parent, "AddTime", "2026-01-01 00:00:00", "AreaLevel", level);
    }

    /** The names from the province down to this region, joined ("广东省广州市越秀区北京街道"). */
    private static String areaPath(Map<String, Object> region) {
        StringBuilder path = new StringBuilder();
        for (Map<String, Object> r = region; r != null; r = Db.find("supply_regions", "AreaId", r.get("ParentId"))) {
            path.insert(0, r.get("AreaName"));
        }
        return path.toString();
    }

    /** A product is delivered to a region when the region or one of its parents is in its merchant's scope ("" = any). */
    private static boolean inRegion(Map<String, Object> p, String regionCode) {
        if (regionCode.trim().isEmpty()) {
            return true;
        }
        List<?> scope = (List<?>) Db.find("supply_merchants", "MchId", p.get("mch_id")).get("scope");
        for (Map<String, Object> r = Db.find("supply_regions", "AreaId", regionCode.trim()); r != null;
             r = Db.find("supply_regions", "AreaId", r.get("ParentId"))) {
            if (scope.contains(String.valueOf(r.get("AreaId")))) {
                return true;
            }
        }
        return false;
    }

    private static void productClass(int id, String name, int parent, int order) {
        Db.add("supply_classes", "ClassId", id, "ClassName", name, "ParentId", parent, "AddTime", "2026-01-01 00:00:00",
                "IsShow", true, "Order", order, "ImgUrl", "");
    }

    private static Map<String, Object> classOut(Map<String, Object> c) {
        return new LinkedHashMap<>(c);
    }

    /** A product is in a class when it is filed under it or under one of its second-level classes. */
    private static boolean inClass(Map<String, Object> p, Object classId) {
        String id = String.valueOf(classId);
        if (String.valueOf(p.get("class_id")).equals(id)) {
            return true;
        }
        Map<String, Object> c = Db.find("supply_classes", "ClassId", p.get("class_id"));
        return c != null && String.valueOf(c.get("ParentId")).equals(id);
    }

    /** A product with one variant (map id); postage 0 means the merchant pays it (包邮). */
    private static void product(int productId, int mapId, int mchId, int classId, String name, String barcode, double price,
                                double marketPrice, int stock, double postage, String details) {
        Db.add("supply_products", "product_id", productId, "map_id", mapId, "mch_id", mchId, "class_id", classId,
                "name", name, "barcode", barcode, "price", price, "market_price", marketPrice, "stock", (long) stock,
                "postage", postage, "details", details, "img", "", "imgs", "", "add_time", "2026-01-01 09:00:00");
    }

    private static double postage(Map<String, Object> p) {
        return ((Number) p.get("postage")).doubleValue();
    }

    /** SupplierGoodsBean of a product variant. */
    private static Map<String, Object> goodsOut(Map<String, Object> p) {
        Map<String, Object> merchant = Db.find("supply_merchants", "MchId", p.get("mch_id"));
        List<Object> scope = new ArrayList<>();
        for (Object code : (List<?>) merchant.get("scope")) {
            scope.add(Integer.parseInt(String.valueOf(code)));
        }
        return Db.row("MapId", p.get("map_id"), "ProductId", p.get("product_id"), "JsonInfo", p.get("name"),
                "RemainInventory", String.valueOf(p.get("stock")), "TotalInventory", String.valueOf(p.get("stock")),
                "Price", money(p.get("price")), "MarketPrice", money(p.get("market_price")), "IsDefault", true,
                "Img", p.get("img"), "RebateBrokerage", "0", "RebateBonus", 0, "AddTime", p.get("add_time"), "IsDel", false,
                "RebatePoint", 0, "RadioNum", 0, "PropertyBarcode", p.get("barcode"), "ScopeCode", join((List<?>) merchant.get("scope")),
                "BuyType", 0, "ProductType", p.get("class_id"), "MchId", p.get("mch_id"), "MchComName", merchant.get("ComName"),
                "ScopeCodeList", scope);
    }

    /** The province names a product is delivered to, joined with "、". */
    private static String scopeNames(Map<String, Object> p) {
        StringBuilder names = new StringBuilder();
        for (Object code : (List<?>) Db.find("supply_merchants", "MchId", p.get("mch_id")).get("scope")) {
            names.append(names.length() > 0 ? "、" : "").append(Db.find("supply_regions", "AreaId", code).get("AreaName"));
        }
        return names.toString();
    }

    // ------------------------------------------------------------------ cart

    private static Map<String, Object> cartLine(Map<String, Object> user, String shopId) {
        for (Map<String, Object> l : Db.where("supply_cart", "UserId", user.get("user_id"))) {
            if (String.valueOf(l.get("ShopId")).equals(shopId.trim())) {
                return l;
            }
        }
        return null;
    }

    /** The user's cart lines named by a comma list of ShopIds; null when one of them is not in the cart. */
    private static List<Map<String, Object>> cartLines(Map<String, Object> user, String shopIds) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : shopIds.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> line = cartLine(user, id);
            if (line == null) {
                return null;
            }
            lines.add(line);
        }
        return lines;
    }

    /** The user's cart as SupShopCartBean groups, one per merchant, with the products' current price and stock. */
    private static List<Object> cart(Map<String, Object> user) {
        Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> line : Db.where("supply_cart", "UserId", user.get("user_id"))) {
            Map<String, Object> p = Db.find("supply_products", "map_id", line.get("PropertyMapId"));
            Map<String, Object> merchant = Db.find("supply_merchants", "MchId", p.get("mch_id"));
            Map<String, Object> group = groups.get(p.get("mch_id"));
            if (group == null) {
                group = Db.row("MchId", merchant.get("MchId"), "MchComName", merchant.get("ComName"), "MchLogo", merchant.get("MchLogo"),
                        "MchLat", merchant.get("MchLat"), "MchLng", merchant.get("MchLng"), "MchClass", 0, "MchRangeNumber",
                        ((List<?>) merchant.get("scope")).size(), "Point", 0, "Money", "0.00", "Count", 0, "BuyerPostage", "0.00",
                        "Product", new ArrayList<>());
                groups.put(p.get("mch_id"), group);
            }
            int count = (int) WmsRoutes.num(line.get("ShopCount"));
            double price = ((Number) p.get("price")).doubleValue();
            ((List<Object>) group.get("Product")).add(Db.row("ShopId", line.get("ShopId"), "UserId", line.get("UserId"),
                    "MchId", p.get("mch_id"), "ProductId", p.get("product_id"), "PropertyMapId", p.get("map_id"), "ShopCount", count,
                    "AddTime", line.get("AddTime"), "UpdateTime", line.get("UpdateTime"), "JsonInfo", p.get("name"),
                    "PropertyDel", false, "RemainInventory", (int) WmsRoutes.num(p.get("stock")), "ProductName", p.get("name"),
                    "Price", money(price), "Img", p.get("img"), "ProductDel", false, "ProductIspostage", postage(p) == 0,
                    "ProductPostage", money(postage(p)), "RebatePoint", 0, "IsVirtual", 0, "ProState", 1,
                    "ProductType", p.get("class_id"), "SortNumber", 0, "IsBundling", false, "BundlingJson", "",
                    "HasActivityRebate", false, "ActivityRebateMoney", 0, "MchIsActivate", true, "ShopState", "1",
                    "BuyerPostage", money(postage(p))));
            group.put("Count", (int) WmsRoutes.num(group.get("Count")) + count);
            group.put("Money", money(Double.parseDouble(String.valueOf(group.get("Money"))) + price * count));
            group.put("BuyerPostage", money(Double.parseDouble(String.valueOf(group.get("BuyerPostage"))) + postage(p)));
        }
        return new ArrayList<>(groups.values());
    }

    // ------------------------------------------------------------------ orders and payment

    private static Map<String, Object> order(Map<String, Object> user, String orderId) {
        for (Map<String, Object> o : Db.where("supply_orders", "UserId", user.get("user_id"))) {
            if (String.valueOf(o.get("OrderId")).equals(orderId.trim())) {
                return o;
            }
        }
        return null;
    }

    /** An empty order (SupplierOrderBean / SupOrderDetailsBean) of one merchant, waiting for payment. */
    private static Map<String, Object> newOrder(Map<String, Object> user, Map<String, Object> merchant, Map<String, Object> address,
                                                String remark, String time) {
        return newOrder(Db.id(), user, merchant, address, remark, time);
    }

    private static Map<String, Object> newOrder(int orderId, Map<String, Object> user, Map<String, Object> merchant,
                                                Map<String, Object> address, String remark, String time) {
        String addressInfo = StandInServer.GSON.toJson(Db.row("AddressId", address.get("AddressId"), "TakeName", address.get("TakeName"),
                "Phone", address.get("Phone"), "Area", address.get("Area"), "Address", address.get("Address"),
                "RegionCode", address.get("RegionCode")));
        Map<String, Object> order = Db.add("supply_orders", "UserId", user.get("user_id"), "OrderId", orderId,
                "MchId", merchant.get("MchId"), "ComName", merchant.get("ComName"), "MchLogo", merchant.get("MchLogo"),
                "OrderState", 0, "IsReview", 0, "RefundState", 0, "BuyerLy", remark, "AddTime", time, "AddressInfo", addressInfo,
                "ExpressName", "", "ExpressNum", "", "PayType", 0, "PayTime", "", "AgentChatUserId", 0, "Count", 0,
                "Money", "0.00", "Postage", "0.00", "StateName", stateName(0), "IsVirtual", 0, "OrderStoreChildList", new ArrayList<>());
        return order;
    }

    /** Adds a goods line to an order: TotalMoney is the line's unit price, the order's Money the sum of price × count. */
    private static void addLine(Map<String, Object> order, Map<String, Object> p, int count) {
        double price = ((Number) p.get("price")).doubleValue();
        ((List<Object>) order.get("OrderStoreChildList")).add(Db.row("OrderId", Db.id(), "ParentOrderId", order.get("OrderId"),
                "JsonInfo", p.get("name"), "Img", p.get("img"), "ProductName", p.get("name"), "ProductCount", count,
                "TotalMoney", money(price), "Postage", money(postage(p)), "OrderState", order.get("OrderState"), "IsReview", 0,
                "IsRebate", 0, "RefundState", 0, "ProductId", p.get("product_id"), "IsVirtual", 0, "MchId", p.get("mch_id"),
                "NewOld", 0, "CancelState", -1, "PropertyMapId", p.get("map_id"), "OrderType", 0, "SurplusCodeCount", 0,
                "TotalCodeCount", 0, "PropertyBarcode", p.get("barcode"), "VirtualCountDt", ""));
        order.put("Count", (int) WmsRoutes.num(order.get("Count")) + count);
        order.put("Money", money(Double.parseDouble(String.valueOf(order.get("Money"))) + price * count));
        order.put("Postage", money(Double.parseDouble(String.valueOf(order.get("Postage"))) + postage(p)));
    }

    private static void setState(Map<String, Object> order, int state) {
        order.put("OrderState", state);
        order.put("StateName", stateName(state));
        for (Object child : (List<?>) order.get("OrderStoreChildList")) {
            ((Map<String, Object>) child).put("OrderState", state);
        }
    }

    private static String stateName(int state) {
        switch (state) {
            case 0:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 4:
                return "已收货";
            default:
                return "";
        }
    }

    private static List<Object> orderIds(Iterable<Map<String, Object>> orders) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            ids.add(o.get("OrderId"));
        }
        return ids;
    }

    /**
     * The pay parameters for a pay id (from HandOrder or GetPayOrderId) or an order id: the orders it covers must all
     * be waiting for payment. The attempt is recorded; the orders stay unpaid (no payment platform notifies here).
     */
    private static Map<String, Object> pay(StandInServer.Req req, String channel) throws Exception {
        Map<String, Object> user = zUser(req);
        if (user == null) {
            return expired();
        }
        List<Map<String, Object>> orders = new ArrayList<>();
        Map<String, Object> payRow = null;
        for (Map<String, Object> r : Db.where("supply_pays", "pay_id", req.p("id").trim())) {
            if (String.valueOf(r.get("user_id")).equals(String.valueOf(user.get("user_id")))) {
                payRow = r;
            }
        }
        if (payRow != null) {
            for (Object id : (List<?>) payRow.get("order_ids")) {
                orders.add(order(user, String.valueOf(id)));
            }
        } else if (order(user, req.p("id")) != null) {
            orders.add(order(user, req.p("id")));
        }
        if (orders.isEmpty()) {
            return Db.fail("订单不存在");
        }
        double total = 0;
        for (Map<String, Object> o : orders) {
            if (WmsRoutes.num(o.get("OrderState")) != 0) {
                return Db.fail("该订单无需支付");
            }
            total += Double.parseDouble(String.valueOf(o.get("Money"))) + Double.parseDouble(String.valueOf(o.get("Postage")));
        }
        String tradeNo = req.p("id").trim();
        Db.add("supply_payments", "pay_no", tradeNo, "user_id", user.get("user_id"), "channel", channel, "amount", money(total),
                "order_ids", orderIds(orders), "status", "unpaid", "add_time", now());
        String biz = StandInServer.GSON.toJson(Db.row("out_trade_no", tradeNo, "total_amount", money(total), "subject", "采购订单" + tradeNo,
                "product_code", "QUICK_MSECURITY_PAY"));
        if ("wxpay".equals(channel)) {
            // In this stub, prepayid is just "wx" followed by the pay id, and appid, partnerid and
            // sign are fixed strings. With WeChat Pay, the prepay id is issued by its unified
            // order call. The sign there is computed with the merchant key over appid, partnerid,
            // prepayid, package, noncestr and timestamp, so it changes with each request.
            return Db.ok("msg", StandInServer.GSON.toJson(Db.row("appid", "wx0000000000000000", "partnerid", "1000000000",
                    "prepayid", "wx" + tradeNo, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "STANDIN", "total_fee", money(total))));
        }
        // The order string here carries a fixed app id and ends in the fixed sign "STANDIN", while
        // sign_type still names RSA2. With Alipay's app payment, sign is an RSA2 signature
        // computed with the merchant's private key over the sorted parameters. In this stub, no
        // signing takes place and the value never changes with the order.
        return Db.ok("msg", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&version=1.0"
                + "&timestamp=" + URLEncoder.encode(now(), "UTF-8") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&sign=STANDIN");
    }

    /** A seeded order of given (map id, count) lines; paid orders are paid by Alipay an hour after they were placed. */
    private static Map<String, Object> seedOrder(int orderId, Map<String, Object> user, int mchId, Map<String, Object> address,
                                                 int state, String time, int... lines) {
        Map<String, Object> order = newOrder(orderId, user, Db.find("supply_merchants", "MchId", mchId), address, "", time);
        for (int i = 0; i + 1 < lines.length; i += 2) {
            addLine(order, Db.find("supply_products", "map_id", lines[i]), lines[i + 1]);
        }
        setState(order, state);
        if (state > 0) {
            order.put("PayType", 3);
            order.put("PayTime", time.substring(0, 11) + String.format(Locale.ROOT, "%02d", Integer.parseInt(time.substring(11, 13)) + 1)
                    + time.substring(13));
        }
        return order;
    }

    // ------------------------------------------------------------------ stock-in (WP04 #8 / #9)

    /** A goods item for a barcode the shop does not sell yet: named and priced as the supplier sells it. */
    private static Map<String, Object> newGoods(String barcode, String name, String img, String marketPrice, String supplierName) {
        double price = marketPrice.trim().isEmpty() ? 0 : Double.parseDouble(marketPrice.trim());
        int id = Db.id();
        return Db.add("goods", "goods_id", id, "brand_id", Db.BRAND_ID, "goods_name", name, "goods_num", barcode,
                "gs1_num", barcode.matches("[0-9]{1,18}") ? Long.parseLong(barcode) : 2000000000000L + id,
                "goods_class_id", 0, "goods_explain", "", "origin_price", price, "goods_price", price, "discount", 10,
                "goods_img", img, "goods_state", 1, "is_top", false, "top_time", 0L, "is_del", 0, "is_check", true, "CheckRemark", "",
                "repertory", 0, "warehouse_id", 1, "open_warning", 0, "lower_limit", 0, "upper_limit", 0,
                "use_batch", false, "use_overdue", false, "days_overdue", 0, "shelf_life", 0, "life_unit", 3,
                "supplier_name", supplierName, "purchase_count", 0, "InComeAverage", "0", "rfid", "", "add_time", WmsRoutes.now());
    }

    /**
     * Books a stock-in bill as /wms/supply/add does (StockInRoutes.book): lines are the goodsInfo objects (goods_id,
     * in_price, in_count, expire_time; "true" or none = long-term), already checked, with their goods.
     */
    private static Map<String, Object> book(List<?> lines, List<Map<String, Object>> goodsOfLines, Map<String, Object> supplier,
                                            String billTime, String time, String remark, String operator) {
        List<Object> billLines = new ArrayList<>();
        for (Object o : lines) {
            Map<?, ?> line = (Map<?, ?>) o;
            String expiry = WmsRoutes.text(line.get("expire_time")).trim();
            billLines.add(Db.row("goods_count", line.get("in_count"), "unit_price", WmsRoutes.text(line.get("in_price")).trim(),
                    "expiry_time", expiry.matches("[0-9]{4}-.*") ? expiry : WmsRoutes.NO_EXPIRY));
        }
        int sponsorId = 0;
        for (Map<String, Object> e : Db.set("employees")) {
            if (String.valueOf(e.get("employee_name")).equals(operator)) {
                sponsorId = (int) WmsRoutes.num(e.get("employee_id"));
            }
        }
        return StockInRoutes.book(billLines, goodsOfLines, supplier, WmsRoutes.warehouse(0), billTime, time, remark,
                sponsorId, operator);
    }

    // ------------------------------------------------------------------ helpers

    private static String money(Object amount) {
        return String.format(Locale.ROOT, "%.2f", amount instanceof Number ? ((Number) amount).doubleValue()
                : Double.parseDouble(String.valueOf(amount)));
    }

    private static String join(List<?> items) {
        StringBuilder s = new StringBuilder();
        for (Object o : items) {
            s.append(s.length() > 0 ? "," : "").append(o);
        }
        return s.toString();
    }

    private static String now() {
        return WmsRoutes.now();
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
