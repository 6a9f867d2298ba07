/*
 * Stand-in server (see StandInServer): shop orders and the reports computed from them (WP05).
 * The "orders" set holds the brand's orders in the app's PascalCase fields (activity/order/bean/Order.java),
 * each with its goods lines under GoodsJson (plus CostPrice, the purchase price at the time of sale, for the
 * gross profit). The app never creates orders, so seed() puts in orders of store 1 by the customers 20001 and
 * 20002 over the goods 1-3, on days counted back from today, in several states. OrderState as the app shows
 * it: -1 cancelled, 0 waiting for payment, 1 waiting for confirmation, 2 to ship, 3 delivering, 4 finished;
 * OrderType 1 in-store, 2 O2O delivery. Every report reads these rows (finished orders make the sales), with
 * the goods' names and classes from the goods helper's "goods" and "goods_classes" sets.
 * The order-and-sales export is a real spreadsheet built from the same rows: SpreadsheetML 2003 (an XML
 * workbook that Excel opens), saved by the app as .xls.
 * The order lists (per state and type, searched by order number, phone or name, by date range and store, newest
 * first, grouped per day with the day's counts), the details (lines, deliverer, payment) and the state changes:
 * confirm (1 → 3), complete (→ 4, paid), cancel (→ -1, the goods go back to stock as an "order cancel" log entry
 * through WmsRoutes) and the refund approval (a requested refund, RefundState 3 → 4 退款成功, cancels the order).
 * ReceiverInfo is the JSON text of a delivery order (name, tel, address, postage, expected_time and goodsInfo, the
 * unit prices of the lines), absent on in-store orders. An order a rider has taken names that employee under
 * RiderId; the details show him as the deliverer. PaySn is the payment's serial number once the order is paid.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register() {
        // orderType 1 店内 / 2 配送; orderState one state; pageIndex 0-based pages of pageSize orders, newest first
        StandInServer.route("/api/Market/Order/GetOrderListData", req -> {
            Date[] range = range(req.p("startTime"), req.p("endTime"));
            String key = req.p("allSelect").trim();
            String storeId = req.p("storeid").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> o : orders(req.p("brandid"))) {
                if (String.valueOf(num(o, "OrderType")).equals(req.p("orderType").trim())
                        && String.valueOf(num(o, "OrderState")).equals(req.p("orderState").trim())
                        && (storeId.isEmpty() || storeId.equals(String.valueOf(o.get("StoreId"))))
                        && inRange(String.valueOf(o.get("AddTime")), range) && matches(o, key)) {
                    found.add(o);
                }
            }
            found.sort(Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get("AddTime"))).reversed());
            int size = Math.max(1, req.i("pageSize", 20));
            int from = Math.max(0, req.i("pageIndex", 0)) * size;
            List<Map<String, Object>> page = from >= found.size() ? new ArrayList<>()
                    : found.subList(from, Math.min(found.size(), from + size));
            // one group per day: Time as yyyy/MM/dd (the lists read it with new Date(String)), the day's counts
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            for (Map<String, Object> o : page) {
                String date = String.valueOf(o.get("AddTime")).substring(0, 10);
                Map<String, Object> group = days.get(date);
                if (group == null) {
                    int o2oFinished = 0;
                    int o2oCancelled = 0;
                    int marketFinished = 0;
                    for (Map<String, Object> d : orders(req.p("brandid"))) {
                        if (String.valueOf(d.get("AddTime")).startsWith(date)
                                && (storeId.isEmpty() || storeId.equals(String.valueOf(d.get("StoreId"))))) {
                            int state = num(d, "OrderState");
                            if (num(d, "OrderType") == 2) {
                                o2oFinished += state == 4 ? 1 : 0;
                                o2oCancelled += state == -1 ? 1 : 0;
                            } else {
                                marketFinished += state == 4 ? 1 : 0;
                            }
                        }
                    }
                    group = Db.row("Time", date.replace('-', '/'), "count", Db.list(Db.row("o2oFinishCount", o2oFinished,
                            "o2oCancelCount", o2oCancelled, "marketFinishCount", marketFinished)), "OrderData", new ArrayList<>());
                    days.put(date, group);
                }
                ((List<Object>) group.get("OrderData")).add(o);
            }
            return Db.ok("Data", new ArrayList<>(days.values()));
        });
        StandInServer.route("/api/Market/Order/GetOrderListDataByOrderId", req -> {
            Map<String, Object> o = order(req.p("brandid"), req.p("OrderId"));
            if (o == null) {
                return Db.fail("订单不存在");
            }
            List<Object> deliver = new ArrayList<>();
            Map<String, Object> rider = o.get("RiderId") == null ? null : Db.find("employees", "employee_id", o.get("RiderId"));
            if (rider != null) {
                deliver.add(Db.row("deliver_id", rider.get("employee_id"), "deliver_name", rider.get("employee_name"),
                        "deliver_mobile", rider.get("mobile")));
            }
            List<Object> third = new ArrayList<>();
            if (o.get("PaySn") != null) {
                third.add(Db.row("orders_sn", o.get("OrderNum"), "pay_sn", o.get("PaySn")));
            }
            return Db.ok("Order", Db.list(o), "Goods", lines(o), "Deliver", deliver, "thirdInfo", third);
        });
        // 取消订单: orderState -1
        StandInServer.route("/api/Market/Order/SetOrderState", req -> {
            Map<String, Object> o = order(req.p("brandid"), req.p("orderId"));
            if (o == null) {
                return Db.fail("订单不存在");
            }
            if (!"-1".equals(req.p("orderState").trim())) {
                return Db.fail("订单状态错误");
            }
            String refused = refusal(o);
            if (refused != null) {
                return Db.fail(refused);
            }
            cancel(o);
            return Db.ok();
        });
        // 确认订单 orderState 3 (from 等待确认), 完成订单 orderState 4
        StandInServer.route("/api/Market/Order/ConfirmOrder", req -> {
            Map<String, Object> o = order(req.p("brandid"), req.p("orderId"));
            if (o == null) {
                return Db.fail("订单不存在");
            }
            String state = req.p("orderState").trim();
            String refused = refusal(o);
            if (refused != null) {
                return Db.fail(refused);
            }
            if ("3".equals(state)) {
                if (num(o, "OrderState") != 1) {
                    return Db.fail("订单不是待确认状态");
                }
            } else if ("4".equals(state)) {
                o.put("PayState", 1);
                if (o.get("PaySn") == null) {
                    o.put("PaySn", paySn(o));
                }
            } else {
                return Db.fail("订单状态错误");
            }
            setState(o, Integer.parseInt(state));
            return Db.ok();
        });
        // 确认退款 (gateway, brandtoken): a requested refund is paid back and the order cancelled
        StandInServer.route("/order/refundok", req -> {
            String[] token = req.p("brandtoken").split("\\|");
            Map<String, Object> o = order(token[0], req.p("order_id"));
            if (o == null) {
                return Db.fail("订单不存在");
            }
            if (num(o, "RefundState") != 3) {
                return Db.fail("该订单没有退款申请");
            }
            String refused = refusal(o);
            if (refused != null) {
                return Db.fail(refused);
            }
            o.put("RefundState", 4);
            o.put("RefundStateName", "退款成功");
            cancel(o);
            return Db.ok();
        });
        StandInServer.route("/api/Market/Order/GetUnConfirmedO2OCount", req -> {
            int count = 0;
            for (Map<String, Object> o : orders(req.p("brandid"))) {
                if (num(o, "OrderType") == 2 && num(o, "OrderState") == 1) {
                    count++;
                }
            }
            return Db.ok("count", String.valueOf(count));
        });
        StandInServer.route("/api/Market/Index/GetIndexReportData", req -> {
            Date[] range = range(req.p("startTime"), req.p("endTime"));
            List<Map<String, Object>> done = finished(req.p("brandid"), range);
            double money = 0;
            double paid = 0;
            double cost = 0;
            int paidCount = 0;
            for (Map<String, Object> o : done) {
                money += dbl(o, "TotalAmount");
                if (num(o, "PayState") == 1) {
                    paid += dbl(o, "TotalAmount");
                    paidCount++;
                }
                for (Map<String, Object> line : lines(o)) {
                    cost += dbl(line, "CostPrice") * num(line, "GoodsCount");
                }
            }
            List<Object> perDay = new ArrayList<>();
            for (Date day : days(range, done)) {
                String label = day(day);
                int count = 0;
                double amount = 0;
                Set<Object> users = new HashSet<>();
                Set<Object> goods = new HashSet<>();
                for (Map<String, Object> o : done) {
                    if (String.valueOf(o.get("AddTime")).startsWith(label)) {
                        count++;
                        amount += dbl(o, "TotalAmount");
                        users.add(o.get("UserId"));
                        for (Map<String, Object> line : lines(o)) {
                            goods.add(line.get("GoodId"));
                        }
                    }
                }
                perDay.add(Db.row("NewAddTime", label, "OrderCount", count, "UserCount", users.size(),
                        "GoodsCount", goods.size(), "OrderTotalAmount", round(amount)));
            }
            List<Object> perClass = new ArrayList<>();
            for (Map<String, Object> c : byClass(done, "").values()) {
                perClass.add(Db.row("GoodsMoney", round((Double) c.get("GoodsMoney")), "GoodsClassName", c.get("GoodsClassName"),
                        "GoodsCount", c.get("GoodsCount"), "first_class_id", c.get("first_class_id")));
            }
            return Db.ok("type", "1",
                    "yingshou", Db.list(Db.row("xsOrder", done.size(), "xsMoney", round(money), "zfOrder", paidCount,
                            "InComeAverage", round(cost), "zfMoney", round(paid))),
                    "jiaoyi", perDay, "xiaoshou", perClass);
        });
        StandInServer.route("/api/Market/Index/GetSalesStatistics", req -> {
            Date[] range = range(req.p("startTime"), req.p("endTime"));
            double marketSales = 0;
            double vmallSales = 0;
            int marketFinished = 0;
            int vmallFinished = 0;
            int unconfirmed = 0;
            int transit = 0;
            int cancelled = 0;
            Set<Object> marketVisitors = new HashSet<>();
            Set<Object> vmallVisitors = new HashSet<>();
            for (Map<String, Object> o : orders(req.p("brandid"))) {
                if (!inRange(String.valueOf(o.get("AddTime")), range)) {
                    continue;
                }
                int state = num(o, "OrderState");
                if (num(o, "OrderType") != 2) {
                    marketVisitors.add(o.get("UserId"));
                    if (state == 4) {
                        marketSales += dbl(o, "TotalAmount");
                        marketFinished++;
                    }
                    continue;
                }
                vmallVisitors.add(o.get("UserId"));
                if (state == 4) {
                    vmallSales += dbl(o, "TotalAmount");
                    vmallFinished++;
                } else if (state == 1) {
                    unconfirmed++;
                } else if (state == 2 || state == 3) {
                    transit++;
                } else if (state == -1) {
                    cancelled++;
                }
            }
            // 到店客流：门店进店记录里的顾客（门店助手的 "store_visits"），加上店内下单的顾客
            for (Map<String, Object> v : Db.set("store_visits")) {
                if (inRange(String.valueOf(v.get("in_time")), range)) {
                    marketVisitors.add(v.get("user_id"));
                }
            }
            return Db.ok("data", Db.list(Db.row("MarketSales", round(marketSales), "MarketVisitors", marketVisitors.size(),
                    "MarketFinishCount", marketFinished, "VmallSales", round(vmallSales), "VmallVisitors", vmallVisitors.size(),
                    "VmallFinishCount", vmallFinished, "VmallUnconfirmedCount", unconfirmed, "VmallTransitCount", transit,
                    "VmallCancelCount", cancelled)));
        });
        StandInServer.route("/api/Market/Index/GetGoodsRankList", req -> {
            List<Map<String, Object>> rank = byGoods(finished(req.p("brandid"), range(req.p("starttime"), req.p("endtime"))),
                    req.p("classid"));
            // order: 0 按金额, 1 按销量
            final String key = "1".equals(req.p("order")) ? "GoodsCount" : "GoodsMoney";
            rank.sort(Comparator.comparingDouble((Map<String, Object> g) -> dbl(g, key)).reversed());
            return Db.ok("data", rank);
        });
        StandInServer.route("/api/Market/Index/GetGoodsSalesReportData", req -> {
            List<Map<String, Object>> done = finished(req.p("brandid"), range(req.p("startTime"), req.p("endTime")));
            String classId = req.p("classId");
            double money = 0;
            int count = 0;
            Map<Object, Map<String, Object>> classes = byClass(done, classId);
            for (Map<String, Object> c : classes.values()) {
                money += (Double) c.get("GoodsMoney");
                count += (Integer) c.get("GoodsCount");
            }
            List<Object> report = new ArrayList<>();
            for (Map<String, Object> c : classes.values()) {
                double m = (Double) c.get("GoodsMoney");
                report.add(Db.row("GoodsMoney", round(m), "Percentage",
                        String.format(Locale.ROOT, "%.2f%%", money == 0 ? 0 : m * 100 / money), "GoodsCount", c.get("GoodsCount"),
                        "first_class_id", c.get("first_class_id"), "GoodsClassName", c.get("GoodsClassName"), "color", 0));
            }
            List<Object> ranking = new ArrayList<>();
            List<Map<String, Object>> goods = byGoods(done, classId);
            goods.sort(Comparator.comparingDouble((Map<String, Object> g) -> dbl(g, "GoodsMoney")).reversed());
            for (Map<String, Object> g : goods) {
                ranking.add(Db.row("GoodsId", g.get("GoodsId"), "GoodsName", g.get("GoodsName"), "GoodsMoney", g.get("GoodsMoney"),
                        "GoodsCount", g.get("GoodsCount")));
            }
            return Db.ok("type", "1", "SalesData", Db.list(Db.row("GoodsMoney", money2(money), "GoodsCount", String.valueOf(count))),
                    "SalesReportData", report, "Ranking", ranking);
        });
        StandInServer.route("/api/Market/Order/DownloadOrderAndSalesExcel", req -> {
            Date[] range = range(req.p("start_time"), req.p("end_time"));
            List<List<Object>> orderRows = new ArrayList<>();
            for (Map<String, Object> o : orders(req.p("brandid"))) {
                if (inRange(String.valueOf(o.get("AddTime")), range)) {
                    orderRows.add(Db.list(o.get("OrderNum"), o.get("AddTime"), o.get("StoreName"), o.get("Linkman"), o.get("Mobile"),
                            num(o, "OrderType") == 2 ? "配送订单" : "店内订单", o.get("OrderStateName"), o.get("PayTypeName"),
                            num(o, "GoodsCount"), dbl(o, "TotalAmount")));
                }
            }
            List<List<Object>> salesRows = new ArrayList<>();
            for (Map<String, Object> g : byGoods(finished(req.p("brandid"), range), "")) {
                salesRows.add(Db.list(g.get("GoodsId"), g.get("GoodsName"), g.get("GoodsNum"), g.get("GoodsClassName"), g.get("GoodsCount"),
                        g.get("GoodsMoney")));
            }
            return workbook(
                    sheet("订单统计", Db.list("订单号", "下单时间", "门店", "顾客", "电话", "订单类型", "订单状态", "支付方式", "商品件数", "订单金额"),
                            orderRows),
                    sheet("商品销售统计", Db.list("商品ID", "商品名称", "条码", "分类", "销量", "销售额"), salesRows));
        });
    }

    static void seed() {
        // day: 几天前；type 1 店内 / 2 配送；lines: 商品ID, 数量, ...
        order(0, "09:15:20", 1, 20001, 4, 0, new int[]{1, 2, 2, 1});
        order(0, "10:02:45", 2, 20002, 4, 0, new int[]{3, 2, 2, 1});
        order(0, "11:30:00", 2, 20001, 1, 0, new int[]{1, 1, 3, 2});
        order(1, "08:40:10", 1, 20002, 4, 0, new int[]{1, 4});
        order(1, "16:05:33", 2, 20001, 3, 0, new int[]{2, 2});
        order(1, "19:20:00", 2, 20002, 3, 3, new int[]{1, 1, 3, 1});
        order(3, "12:12:12", 2, 20002, -1, 0, new int[]{1, 1, 2, 1, 3, 1});
        order(5, "18:45:00", 1, 20001, 4, 0, new int[]{3, 5});
        order(20, "15:00:00", 2, 20002, 4, 0, new int[]{2, 3});
        order(40, "10:10:10", 1, 20001, 4, 0, new int[]{1, 6, 2, 1});
    }

    /** One seeded order of store 1; the goods lines take name, barcode, price and image from the goods set. */
    private static void order(int daysAgo, String time, int type, int userId, int state, int refundState, int[] lines) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        String date = day(day.getTime());
        int orderId = 5001 + Db.set("orders").size();
        int todayNum = 1;
        for (Map<String, Object> o : Db.set("orders")) {
            if (String.valueOf(o.get("AddTime")).startsWith(date)) {
                todayNum++;
            }
        }
        List<Object> goodsJson = new ArrayList<>();
        List<Object> goodsInfo = new ArrayList<>();
        double total = 0;
        int count = 0;
        for (int i = 0; i + 1 < lines.length; i += 2) {
            Map<String, Object> g = Db.find("goods", "goods_id", lines[i]);
            double price = Double.parseDouble(String.valueOf(g.get("goods_price")));
            double money = round(price * lines[i + 1]);
            goodsJson.add(Db.row("OrderId", orderId, "GoodsImg", firstImg(g.get("goods_img")), "GoodsName", g.get("goods_name"),
                    "GoodsPrice", price, "GoodsCount", lines[i + 1], "SelectedProperty", "", "GoodId", lines[i],
                    "GoodsNum", g.get("goods_num"), "PostTemp", 0, "Money", money, "CostPrice", cost(g)));
            goodsInfo.add(Db.row("unitPrice", money2(price)));
            total += money;
            count += lines[i + 1];
        }
        // the members helper's customers 20001 小明 and 20002 小红
        String name = userId == 20001 ? "小明" : "小红";
        String mobile = userId == 20001 ? "13600000001" : "13600000002";
        boolean delivery = type == 2;
        String address = delivery ? (userId == 20001 ? "广东省广州市越秀区中山路12号" : "广东省广州市越秀区解放路20号") : "";
        String receiver = delivery ? StandInServer.GSON.toJson(Db.row("name", name, "tel", mobile, "address", address,
                "postage", "0.00", "expected_time", date + " " + time.substring(0, 2) + ":59", "goodsInfo", goodsInfo)) : null;
        boolean cashOnDelivery = delivery && state == 1;
        Db.add("orders", "OrderId", orderId, "BrandId", Db.BRAND_ID,
                "OrderNum", date.replace("-", "") + time.replace(":", "") + String.format(Locale.ROOT, "%02d", orderId % 100),
                "StoreId", 1, "StoreName", "中山路店", "UserId", userId,
                "PayType", cashOnDelivery ? 2 : 1, "PayTypeName", cashOnDelivery ? "货到付款" : "微信支付",
                "PayState", cashOnDelivery || state == 0 ? 0 : 1,
                "TotalAmount", round(total), "OrderState", state, "OrderStateName", stateName(state), "State", 1,
                "RefundState", refundState, "RefundStateName", refundState == 3 ? "申请退款" : "",
                "AddTime", date + " " + time, "Linkman", name, "Mobile", mobile, "OrderRemark", delivery ? "请尽快送达" : "",
                "GoodsCount", count, "AddressValue", address, "Address", address, "OrderType", type,
                "ReceiverInfo", receiver, "TodayOrderNum", todayNum, "Deduct", "0.00",
                "ExpressId", delivery ? "6" : "1", "expressTypeStr", delivery ? "配送" : "自提", "GoodsJson", goodsJson);
        Map<String, Object> o = Db.set("orders").get(Db.set("orders").size() - 1);
        if (num(o, "PayState") == 1) {
            o.put("PaySn", paySn(o));
        }
        // the delivery on its way without a refund request: taken by the rider 赵配送 (employee 3)
        if (delivery && state == 3 && refundState == 0) {
            o.put("RiderId", 3);
        }
    }

    static String stateName(int state) {
        switch (state) {
            case -1:
                return "订单取消";
            case 0:
                return "等待支付";
            case 1:
                return "等待确认";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            default:
                return "已完成";
        }
    }

    private static List<Map<String, Object>> orders(String brandId) {
        return Db.where("orders", "BrandId", brandId);
    }

    private static Map<String, Object> order(String brandId, String orderId) {
        for (Map<String, Object> o : orders(brandId)) {
            if (String.valueOf(o.get("OrderId")).equals(orderId.trim())) {
                return o;
            }
        }
        return null;
    }

    /** The search box: order number, the customer's or receiver's phone, or name. */
    private static boolean matches(Map<String, Object> o, String key) {
        return key.isEmpty() || String.valueOf(o.get("OrderNum")).contains(key) || String.valueOf(o.get("Mobile")).contains(key)
                || String.valueOf(o.get("Linkman")).contains(key) || String.valueOf(o.get("ReceiverInfo")).contains(key);
    }

    /** Why a finished or cancelled order can't change any more, or null. */
    private static String refusal(Map<String, Object> o) {
        int state = num(o, "OrderState");
        return state == 4 ? "订单已完成" : state == -1 ? "订单已取消" : null;
    }

    private static void setState(Map<String, Object> o, int state) {
        o.put("OrderState", state);
        o.put("OrderStateName", stateName(state));
    }

    /** Cancels the order: its goods go back into the default warehouse (log type 12, 订单取消). */
    private static void cancel(Map<String, Object> o) {
        setState(o, -1);
        for (Map<String, Object> line : lines(o)) {
            Map<String, Object> g = Db.find("goods", "goods_id", line.get("GoodId"));
            if (g != null) {
                Map<String, Object> batch = WmsRoutes.batch(g, WmsRoutes.NO_EXPIRY, "", "", "", 1, "");
                WmsRoutes.change(WmsRoutes.inventory(WmsRoutes.warehouse(0), batch), num(line, "GoodsCount"), 12,
                        String.valueOf(o.get("OrderNum")));
            }
        }
    }

    static String paySn(Map<String, Object> o) {
        return "4200" + o.get("OrderNum");
    }

    private static List<Map<String, Object>> finished(String brandId, Date[] range) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : orders(brandId)) {
            if (num(o, "OrderState") == 4 && inRange(String.valueOf(o.get("AddTime")), range)) {
                out.add(o);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> order) {
        Object lines = order.get("GoodsJson");
        return lines instanceof List ? (List<Map<String, Object>>) lines : new ArrayList<>();
    }

    /** Sales per goods item (its top class must match classId unless that is empty). */
    private static List<Map<String, Object>> byGoods(List<Map<String, Object>> orders, String classId) {
        Map<Object, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> o : orders) {
            for (Map<String, Object> line : lines(o)) {
                Map<String, Object> g = goods(line);
                if (!classId.isEmpty() && !classId.equals(String.valueOf(topClassId(g)))) {
                    continue;
                }
                Map<String, Object> r = out.computeIfAbsent(line.get("GoodId"), k -> Db.row("GoodsId", num(line, "GoodId"),
                        "GoodsName", g.get("goods_name"), "GoodsImg", firstImg(g.get("goods_img")), "GoodsNum", g.get("goods_num"),
                        "GoodsClassName", className(g), "GoodsMoney", 0.0, "GoodsCount", 0));
                r.put("GoodsMoney", round(dbl(r, "GoodsMoney") + dbl(line, "Money")));
                r.put("GoodsCount", num(r, "GoodsCount") + num(line, "GoodsCount"));
            }
        }
        return new ArrayList<>(out.values());
    }

    /**
     * Sales per class: per top class, or, when classId names a top class, per class under it (the top class itself
     * for goods filed directly in it).
     */
    private static Map<Object, Map<String, Object>> byClass(List<Map<String, Object>> orders, String classId) {
        Map<Object, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> o : orders) {
            for (Map<String, Object> line : lines(o)) {
                Map<String, Object> g = goods(line);
                int top = topClassId(g);
                if (!classId.isEmpty() && !classId.equals(String.valueOf(top))) {
                    continue;
                }
                int id = classId.isEmpty() ? top : num(g, "goods_class_id");
                Map<String, Object> cls = Db.find("goods_classes", "goods_class_id", id);
                Map<String, Object> r = out.computeIfAbsent(id, k -> Db.row("GoodsMoney", 0.0, "GoodsCount", 0,
                        "first_class_id", top, "GoodsClassName", cls != null ? cls.get("class_name") : "未分类"));
                r.put("GoodsMoney", (Double) r.get("GoodsMoney") + dbl(line, "Money"));
                r.put("GoodsCount", (Integer) r.get("GoodsCount") + num(line, "GoodsCount"));
            }
        }
        return out;
    }

    /** The goods row of an order line (the goods helper's "goods" set); the line's own copy once the goods item is gone. */
    private static Map<String, Object> goods(Map<String, Object> line) {
        Map<String, Object> g = Db.find("goods", "goods_id", line.get("GoodId"));
        return g != null ? g : Db.row("goods_id", line.get("GoodId"), "goods_name", line.get("GoodsName"),
                "goods_num", line.get("GoodsNum"), "goods_img", line.get("GoodsImg"), "goods_class_id", 0);
    }

    /** Purchase price of a goods item: its InComeAverage (采购均价), 0 when unknown. */
    private static double cost(Map<String, Object> g) {
        return dbl(g, "InComeAverage");
    }

    private static int topClassId(Map<String, Object> g) {
        int id = num(g, "goods_class_id");
        Map<String, Object> cls = Db.find("goods_classes", "goods_class_id", id);
        for (int i = 0; cls != null && num(cls, "parent_id") != 0 && i < 10; i++) {
            id = num(cls, "parent_id");
            cls = Db.find("goods_classes", "goods_class_id", id);
        }
        return id;
    }

    private static String className(Map<String, Object> g) {
        Map<String, Object> cls = Db.find("goods_classes", "goods_class_id", g.get("goods_class_id"));
        return cls != null ? String.valueOf(cls.get("class_name")) : "";
    }

    private static String firstImg(Object imgs) {
        String s = imgs == null ? "" : String.valueOf(imgs);
        int comma = s.indexOf(',');
        return comma < 0 ? s : s.substring(0, comma);
    }

    // ---- dates: the app sends yyyy.MM.dd (home, calendar), yyyy-MM-dd (export) or yyyy/MM/dd; empty = open end

    private static Date[] range(String start, String end) {
        return new Date[]{parse(start), parse(end)};
    }

    private static Date parse(String text) {
        String t = text.trim().replace('.', '-').replace('/', '-');
        if (t.length() > 10) {
            t = t.substring(0, 10);
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            return f.parse(t);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean inRange(String time, Date[] range) {
        Date d = parse(time);
        return d != null && (range[0] == null || !d.before(range[0])) && (range[1] == null || !d.after(range[1]));
    }

    /** Every day of the range; with an open end, the days that have orders. */
    private static List<Date> days(Date[] range, List<Map<String, Object>> orders) {
        List<Date> out = new ArrayList<>();
        if (range[0] != null && range[1] != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(range[0]);
            for (int i = 0; !c.getTime().after(range[1]) && i < 366; i++) {
                out.add(c.getTime());
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
            return out;
        }
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> o : orders) {
            String d = String.valueOf(o.get("AddTime")).substring(0, 10);
            if (seen.add(d)) {
                out.add(parse(d));
            }
        }
        out.sort(Comparator.naturalOrder());
        return out;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
    }

    // ---- numbers

    private static int num(Map<String, Object> row, String key) {
        try {
            return (int) Double.parseDouble(String.valueOf(row.get(key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(Map<String, Object> row, String key) {
        try {
            return Double.parseDouble(String.valueOf(row.get(key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- the export: a SpreadsheetML 2003 workbook (XML that Excel opens; the app names it .xls)

    /** One worksheet: a bold header row, then the rows (numbers as Number cells, the rest as text). */
    static String sheet(String name, List<Object> header, List<List<Object>> rows) {
        StringBuilder sb = new StringBuilder();
        sb.append(" <Worksheet ss:Name=\"").append(xml(name)).append("\">\n  <Table>\n   <Row>");
        for (Object h : header) {
            sb.append("<Cell ss:StyleID=\"h\"><Data ss:Type=\"String\">").append(xml(h)).append("</Data></Cell>");
        }
        sb.append("</Row>\n");
        for (List<Object> row : rows) {
            sb.append("   <Row>");
            for (Object v : row) {
                boolean number = v instanceof Number;
                sb.append("<Cell><Data ss:Type=\"").append(number ? "Number" : "String").append("\">")
                        .append(xml(v)).append("</Data></Cell>");
            }
            sb.append("</Row>\n");
        }
        return sb.append("  </Table>\n </Worksheet>\n").toString();
    }

    /** The workbook file of the given worksheets, as the bytes the app saves. */
    static byte[] workbook(String... sheets) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n")
                .append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n")
                .append(" <Styles><Style ss:ID=\"h\"><Font ss:Bold=\"1\"/></Style></Styles>\n");
        for (String s : sheets) {
            sb.append(s);
        }
        return sb.append("</Workbook>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String xml(Object v) {
        return String.valueOf(v == null ? "" : v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
