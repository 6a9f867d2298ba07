/* Stand-in server (see StandInServer): promotions: v2 promo.api, legacy coupons, discounts, full reductions (WP10). */
package standin;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets: "promotions" (v2 promotions; State is not stored but follows from the dates and the closed flag),
 * "promotion_logs" (one entry per create, edit, restart and end), "promotion_coupons" (coupons of the coupon
 * promotions handed to members, by state: -1 revoked, 0 received, 1 used), and the legacy "coupons",
 * "discounts" and "manjian" lists. rule_json is kept as sent (the app sends its numbers as text) and answered
 * with the number types the app's PromotionBean reads (meet int, value double, totals and limits int, ...).
 */
final class PromotionRoutes {

    /** Promotion types, in the order the create popup expects them. */
    private static final Object[][] TYPES = {{1, "限时限购"}, {2, "限时折扣"}, {3, "满额立减"}, {5, "首单满减"},
            {6, "满减优惠券"}, {7, "折扣优惠券"}};
    private static final Object[][] STATES = {{0, "未开始"}, {1, "进行中"}, {2, "已结束"}, {3, "已终止"}};
    private static final String[] OPERATIONS = {"", "新建活动", "修改活动", "重启活动", "结束活动"};

    private PromotionRoutes() {
    }

    static void register() {
        StandInServer.route("/v2/promo.api/getpromotiontypelist", req -> Db.ok("data", pairs(TYPES), "count", TYPES.length));
        StandInServer.route("/v2/promo.api/getpromotionstatelist", req -> Db.ok("data", pairs(STATES), "count", STATES.length));
        StandInServer.route("/v2/promo.api/getpromotionlist", PromotionRoutes::promotionList);
        StandInServer.route("/v2/promo.api/promotionrulelist", PromotionRoutes::ruleList);
        StandInServer.route("/v2/promo.api/addpromotion", req -> save(req, null));
        StandInServer.route("/v2/promo.api/updatepromotion", req -> {
            Map<String, Object> p = promotion(req, req.p("promotion_id"));
            if (p == null) {
                return Db.fail("活动不存在");
            }
            if (state(p) != 0) {
                return Db.fail("活动已开始，不能修改");
            }
            return save(req, p);
        });
        StandInServer.route("/v2/promo.api/closepromotion", req -> {
            Map<String, Object> p = promotion(req, req.p("promotion_id"));
            if (p == null) {
                return Db.fail("活动不存在");
            }
            if (state(p) >= 2) {
                return Db.fail("活动已结束");
            }
            p.put("closed", true);
            p.put("close_time", now());
            log(req, p, 4, "结束活动");
            return Db.ok();
        });
        StandInServer.route("/v2/promo.api/getpromotionloglist", req -> {
            List<Map<String, Object>> logs = new ArrayList<>(Db.where("promotion_logs", "promotion_id", req.i("promotion_id", -1)));
            Collections.reverse(logs);
            return Db.ok("data", page(logs, req.i("page", 1) - 1, req.i("limit", 20)), "count", logs.size());
        });

        // 旧版：优惠券
        StandInServer.route("/api/Market/goods/GetCouponList", req ->
                Db.ok("list", page(newestFirst("coupons", req.p("brandid")), req.i("index", 0), req.i("size", 20))));
        StandInServer.route("/api/Market/goods/AddOrUpdateCoupon", req -> {
            String error = checkDates(req.p("starttime"), req.p("endtime"));
            if (error != null) {
                return Db.fail(error);
            }
            double value = number(req.p("value"));
            double limit = number(req.p("limitvalue"));
            if (value <= 0 || limit <= 0 || number(req.p("needcredits")) < 0) {
                return Db.fail("请输入正确的金额和积分");
            }
            if (value >= limit) {
                return Db.fail("优惠券面额须小于满减金额");
            }
            Map<String, Object> c;
            if (req.p("hid").isEmpty()) {
                c = Db.add("coupons", "hongbao_id", String.valueOf(Db.id()), "brand_id", req.p("brandid"), "add_time", now());
            } else {
                c = legacy("coupons", "hongbao_id", req.p("hid"), req.p("brandid"));
                if (c == null) {
                    return Db.fail("优惠券不存在");
                }
            }
            c.put("type", req.i("type", 2));
            c.put("hongbao_value", req.p("value"));
            c.put("limit_value", req.p("limitvalue"));
            c.put("need_credits", req.p("needcredits"));
            c.put("start_time", req.p("starttime") + " 00:00:00");
            c.put("end_time", req.p("endtime") + " 23:59:59");
            return Db.ok();
        });
        StandInServer.route("/api/Market/goods/DeleteCoupon", req -> {
            Map<String, Object> c = legacy("coupons", "hongbao_id", req.p("hid"), req.p("brandid"));
            if (c == null) {
                return Db.fail("优惠券不存在");
            }
            Db.set("coupons").remove(c);
            return Db.ok();
        });

        // 旧版：折扣
        StandInServer.route("/api/Market/goods/GetDiscountList", req ->
                Db.ok("list", page(newestFirst("discounts", req.p("brandid")), req.i("index", 0), req.i("size", 20))));
        StandInServer.route("/api/Market/goods/AddOrUpdateDiscount", req -> {
            String error = checkDates(req.p("starttime"), req.p("endtime"));
            if (error != null) {
                return Db.fail(error);
            }
            double rate = number(req.p("discount"));
            if (rate <= 0 || rate >= 1) {
                return Db.fail("折扣率设置错误");
            }
            Map<String, Object> d;
            if (req.p("disid").isEmpty()) {
                d = Db.add("discounts", "discount_id", String.valueOf(Db.id()), "brand_id", req.p("brandid"), "add_time", now(),
                        "add_user", req.p("add_user"), "is_delete", 0, "delete_time", "", "operator", "");
            } else {
                d = legacy("discounts", "discount_id", req.p("disid"), req.p("brandid"));
                if (d == null || Integer.valueOf(1).equals(d.get("is_delete"))) {
                    return Db.fail("折扣不存在或已取消");
                }
            }
            d.put("discount_rate", req.p("discount"));
            d.put("start_time", req.p("starttime") + " 00:00:00");
            d.put("end_time", req.p("endtime") + " 23:59:59");
            return Db.ok();
        });
        StandInServer.route("/api/Market/goods/SetDiscountCanceled", req -> {
            Map<String, Object> d = legacy("discounts", "discount_id", req.p("discount_id"), req.p("brandid"));
            if (d == null) {
                return Db.fail("折扣不存在");
            }
            if (Integer.valueOf(1).equals(d.get("is_delete"))) {
                return Db.fail("该折扣已取消");
            }
            d.put("is_delete", 1);
            d.put("delete_time", now());
            d.put("operator", req.p("operator"));
            return Db.ok();
        });

        // 旧版：满减
        StandInServer.route("/api/Market/goods/GetManjianList", req ->
                Db.ok("list", page(newestFirst("manjian", req.p("brandid")), req.i("index", 0), req.i("size", 10))));
        StandInServer.route("/api/Market/goods/GetManjianDetail", req -> {
            Map<String, Object> m = legacy("manjian", "mj_id", req.p("mj_id"), req.p("brandid"));
            if (m == null) {
                return Db.fail("满减活动不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>(m);
            info.remove("rules");
            return Db.ok("info", Db.list(info), "detail", m.get("rules"));
        });
        StandInServer.route("/api/Market/goods/AddManjian", req -> {
            String error = checkDates(req.p("start_time"), req.p("end_time"));
            if (error != null) {
                return Db.fail(error);
            }
            List<Map<String, Object>> rules = new ArrayList<>();
            try {
                List<Map<String, Object>> sent = StandInServer.GSON.fromJson(req.p("rules"),
                        new TypeToken<List<Map<String, Object>>>() { }.getType());
                for (Map<String, Object> r : sent) {
                    String need = text(r.get("need_money"));
                    String off = text(r.get("manjian_money"));
                    if (number(off) <= 0 || number(off) >= number(need)) {
                        return Db.fail("满减金额须大于0且小于满足金额");
                    }
                    rules.add(Db.row("need_money", need, "manjian_money", off, "manjian_moneyshow", "满" + need + "元减" + off + "元"));
                }
            } catch (RuntimeException e) {
                rules.clear();
            }
            if (rules.isEmpty()) {
                return Db.fail("请添加促销规则");
            }
            int id = Db.id();
            Db.add("manjian", "mj_id", id, "TID", id, "brand_id", brandInt(req.p("brandid")), "manjian_type", req.i("manjian_type", 2),
                    "manjian_info", manjianInfo(rules), "start_time", req.p("start_time") + " 00:00:00",
                    "end_time", req.p("end_time") + " 23:59:59", "add_time", now(), "add_user", req.p("add_user"),
                    "is_delete", 0, "delete_time", "", "operator", "", "rules", rules);
            return Db.ok();
        });
        StandInServer.route("/api/Market/goods/SetManjianCanceled", req -> {
            Map<String, Object> m = legacy("manjian", "mj_id", req.p("mj_id"), req.p("brandid"));
            if (m == null) {
                return Db.fail("满减活动不存在");
            }
            if (Integer.valueOf(1).equals(m.get("is_delete"))) {
                return Db.fail("该满减活动已取消");
            }
            m.put("is_delete", 1);
            m.put("delete_time", now());
            m.put("operator", req.p("operator"));
            return Db.ok();
        });
    }

    static void seed() {
        String owner = "张老板";
        // 进行中的限购：中山路店，可口可乐和乐事薯片每人每1天限购2件
        Map<String, Object> limit = seedPromotion(1, "", "每人每天限购2件", 0, 1, Db.list(1, 2), Db.list(1), -3, 10,
                "[{\"day_of_week\":0,\"rule\":[{\"start_time\":0,\"end_time\":24,\"range\":[{\"meet\":\"1\",\"value\":\"2\"}]}]}]");
        // 未开始的限时折扣：全部门店，农夫山泉九折
        Map<String, Object> discount = seedPromotion(2, "", "农夫山泉九折", 0, 2, Db.list(3), Db.list(), 5, 20,
                "[{\"day_of_week\":0,\"rule\":[{\"start_time\":0,\"end_time\":24,\"range\":[{\"meet\":\"1\",\"value\":\"0.90\"}]}]}]");
        // 已结束的满额立减：中山路店工作日8点到22点，满100减10
        StringBuilder weekdays = new StringBuilder("[");
        for (int d = 1; d <= 5; d++) {
            weekdays.append(d > 1 ? "," : "").append("{\"day_of_week\":").append(d)
                    .append(",\"rule\":[{\"start_time\":8,\"end_time\":22,\"range\":[{\"meet\":\"100\",\"value\":\"10\"}]}]}");
        }
        Map<String, Object> reduce = seedPromotion(3, "", "工作日满100减10", 0, 2, Db.list(), Db.list(1), -30, -10, weekdays + "]");
        // 进行中的满减优惠券：用户领取，满50减5，共100张，每人限领1张，领取后7天内有效
        Map<String, Object> coupon = seedPromotion(6, "满50减5元券", "全场通用", 1, 2, Db.list(), Db.list(), -1, 30,
                "[{\"day_of_week\":0,\"rule\":[{\"start_time\":0,\"end_time\":24,\"total_number\":\"100\",\"total_amount\":0,"
                        + "\"user_limit\":\"1\",\"expiry\":[1,7],\"range\":[{\"meet\":\"50\",\"value\":\"5\"}]}]}]");
        for (Object o : Db.list(limit, discount, reduce, coupon)) {
            Map<?, ?> p = (Map<?, ?>) o;
            Db.add("promotion_logs", "id", Db.id(), "promotion_id", p.get("id"), "operate_type", 1, "operator_user_id", 10001,
                    "operator_user_name", owner, "add_time", p.get("add_time"), "description", OPERATIONS[1], "log_ip", "127.0.0.1",
                    "platform", 0);
        }
        Db.add("promotion_coupons", "id", Db.id(), "promotion_id", coupon.get("id"), "user_id", 20001, "state", 1);
        Db.add("promotion_coupons", "id", Db.id(), "promotion_id", coupon.get("id"), "user_id", 20002, "state", 0);

        // 旧版数据：一张优惠券、一个折扣、一条满减
        Db.add("coupons", "hongbao_id", String.valueOf(Db.id()), "brand_id", String.valueOf(Db.BRAND_ID), "add_time", day(-2) + " 10:00:00",
                "type", 2, "hongbao_value", "5", "limit_value", "30", "need_credits", "100",
                "start_time", day(-2) + " 00:00:00", "end_time", day(28) + " 23:59:59");
        Db.add("discounts", "discount_id", String.valueOf(Db.id()), "brand_id", String.valueOf(Db.BRAND_ID), "add_time", day(-2) + " 10:00:00",
                "add_user", owner, "is_delete", 0, "delete_time", "", "operator", "", "discount_rate", "0.95",
                "start_time", day(-2) + " 00:00:00", "end_time", day(28) + " 23:59:59");
        List<Map<String, Object>> rules = new ArrayList<>();
        rules.add(Db.row("need_money", "50", "manjian_money", "5", "manjian_moneyshow", "满50元减5元"));
        int mj = Db.id();
        Db.add("manjian", "mj_id", mj, "TID", mj, "brand_id", Db.BRAND_ID, "manjian_type", 2, "manjian_info", manjianInfo(rules),
                "start_time", day(-2) + " 00:00:00", "end_time", day(28) + " 23:59:59", "add_time", day(-2) + " 10:00:00",
                "add_user", owner, "is_delete", 0, "delete_time", "", "operator", "", "rules", rules);
    }

    private static Map<String, Object> seedPromotion(int type, String name, String words, int accedType, int rangeType,
                                                     List<Object> goods, List<Object> stores, int startDay, int endDay, String ruleJson) {
        return Db.add("promotions", "id", Db.id(), "brand_id", Db.BRAND_ID, "type_id", type, "name", name, "words", words,
                "acced_type", accedType, "channel_id", 0, "member_level", 0, "range_type", rangeType, "goods", ints(goods),
                "stores", ints(stores), "start_time", day(startDay) + " 00:00:00", "end_time", day(endDay) + " 23:59:59",
                "rule_json", ruleJson, "closed", false, "add_time", day(Math.min(startDay, 0) - 1) + " 09:00:00");
    }

    // ---- v2 promotions ----

    private static Object promotionList(StandInServer.Req req) {
        int type = req.i("type_id", -1);
        int state = req.i("state", -1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : mine(req)) {
            if ((type == -1 || type == (int) p.get("type_id")) && (state == -1 || state == state(p))) {
                rows.add(p);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> p : page(rows, req.i("page", 1) - 1, req.i("limit", 100))) {
            data.add(bean(p));
        }
        return Db.ok("data", data, "count", rows.size());
    }

    /** The brand's promotions that are still to come or running, newest first (an empty entry when there is none). */
    private static Object ruleList(StandInServer.Req req) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> p : mine(req)) {
            if (state(p) <= 1) {
                data.add(Db.row("Id", p.get("id"), "TypeId", p.get("type_id"), "State", state(p), "StartTime", p.get("start_time"),
                        "EndTime", p.get("end_time"), "IsAllGood", allGoods(p), "IsAllStore", allStores(p),
                        "MembershipLevel", p.get("member_level"), "RangeType", p.get("range_type"), "ChannelId", p.get("channel_id"),
                        "GoosIdArray", p.get("goods"), "StoreIdArray", storeIds(p), "Rule", rule((String) p.get("rule_json"))));
            }
        }
        if (data.isEmpty()) {
            data.add(Db.row("Id", 0, "TypeId", 0, "State", 0, "IsAllGood", false, "IsAllStore", false, "MembershipLevel", 0,
                    "RangeType", 0, "ChannelId", 0, "GoosIdArray", Db.list(), "StoreIdArray", Db.list(), "Rule", Db.list()));
        }
        return Db.ok("data", data, "count", data.size());
    }

    /** addpromotion (p null) or updatepromotion: checks the form, writes the promotion and its log entry. */
    private static Object save(StandInServer.Req req, Map<String, Object> p) {
        int type = req.i("type_id", -1);
        if (typeName(type) == null) {
            return Db.fail("活动类型不存在");
        }
        String error = checkDates(req.p("start_time"), req.p("end_time"));
        if (error != null) {
            return Db.fail(error);
        }
        List<Object> rule;
        try {
            rule = rule(req.p("rule_json"));
        } catch (RuntimeException e) {
            rule = null;
        }
        if (rule == null || rule.isEmpty()) {
            return Db.fail("请设置活动规则");
        }
        List<Integer> goods = ids(req.p("good_ids"));
        List<Integer> stores = ids(req.p("store_id"));
        int operation = 2;
        String description = OPERATIONS[2];
        if (p == null) {
            Map<String, Object> old = restarts(req, type);
            operation = old != null ? 3 : 1;
            description = old != null ? OPERATIONS[3] + "（原活动" + old.get("id") + "）" : OPERATIONS[1];
            p = Db.add("promotions", "id", Db.id(), "brand_id", brand(req), "closed", false, "add_time", now());
        }
        p.put("type_id", type);
        p.put("name", req.p("name"));
        p.put("words", req.p("words"));
        p.put("acced_type", req.i("acced_type", 0));
        p.put("channel_id", req.i("channel_id", 0));
        p.put("member_level", req.i("member_level", 0));
        p.put("range_type", req.i("range_type", 1));
        p.put("goods", goods);
        p.put("stores", stores);
        p.put("start_time", req.p("start_time").trim() + " 00:00:00");
        p.put("end_time", req.p("end_time").trim() + " 23:59:59");
        p.put("rule_json", req.p("rule_json"));
        log(req, p, operation, description);
        return Db.ok("data", p.get("id"));
    }

    /** A create is a restart when it repeats the type, rule and remark of an ended promotion of the brand. */
    private static Map<String, Object> restarts(StandInServer.Req req, int type) {
        List<Object> rule = rule(req.p("rule_json"));
        for (Map<String, Object> old : mine(req)) {
            if (state(old) >= 2 && (int) old.get("type_id") == type && old.get("words").equals(req.p("words"))
                    && rule((String) old.get("rule_json")).equals(rule)) {
                return old;
            }
        }
        return null;
    }

    private static void log(StandInServer.Req req, Map<String, Object> p, int type, String description) {
        String[] token = req.p("brandtoken").split("\\|", -1);
        int employee = req.i("employee_id", 0);
        Map<String, Object> e = employee > 0 ? Db.find("employees", "employee_id", employee) : null;
        Map<String, Object> user = Db.find("users", "user_id", token.length > 1 ? token[1] : "");
        String name = e != null ? String.valueOf(e.get("employee_name")) : user != null ? String.valueOf(user.get("nickname")) : "";
        int userId = e != null ? employee : user != null ? Integer.parseInt(String.valueOf(user.get("user_id"))) : 0;
        int platform = 0;
        try {
            platform = Integer.parseInt(token.length > 3 ? token[3] : "0");
        } catch (NumberFormatException ignored) {
            // 非数字的平台按 0
        }
        Db.add("promotion_logs", "id", Db.id(), "promotion_id", p.get("id"), "operate_type", type, "operator_user_id", userId,
                "operator_user_name", name, "add_time", now(), "description", description, "log_ip", "127.0.0.1", "platform", platform);
    }

    /** One promotion as PromotionBean.DataBean reads it. */
    private static Map<String, Object> bean(Map<String, Object> p) {
        int state = state(p);
        int type = (int) p.get("type_id");
        List<Object> statistics = new ArrayList<>();
        if (type == 6 || type == 7) {
            for (int s = -1; s <= 1; s++) {
                int count = 0;
                for (Map<String, Object> c : Db.where("promotion_coupons", "promotion_id", p.get("id"))) {
                    count += Integer.valueOf(s).equals(c.get("state")) ? 1 : 0;
                }
                statistics.add(Db.row("Count", count, "State", s));
            }
        }
        return Db.row("Id", p.get("id"), "TypeId", type, "TypeName", typeName(type), "Name", p.get("name"), "Words", p.get("words"),
                "AccedType", p.get("acced_type"), "MemberLevel", p.get("member_level"), "RangeType", p.get("range_type"),
                "IsAllGood", allGoods(p), "IsAllStore", allStores(p), "GoosIdArray", p.get("goods"), "StoreIdArray", storeIds(p),
                "GoodShow", goodShow(p), "StartTime", p.get("start_time"), "EndTime", p.get("end_time"), "State", state,
                "StateStr", STATES[state][1], "ConponStatistics", statistics, "Rule", rule((String) p.get("rule_json")));
    }

    /** 3 when ended by hand, otherwise from today's date: 0 before the start day, 2 after the end day, else 1. */
    private static int state(Map<String, Object> p) {
        if (Boolean.TRUE.equals(p.get("closed"))) {
            return 3;
        }
        String today = day(0);
        if (today.compareTo(((String) p.get("start_time")).substring(0, 10)) < 0) {
            return 0;
        }
        return today.compareTo(((String) p.get("end_time")).substring(0, 10)) > 0 ? 2 : 1;
    }

    private static String goodShow(Map<String, Object> p) {
        if (allGoods(p)) {
            return "全部商品";
        }
        StringBuilder sb = new StringBuilder();
        for (Object id : (List<?>) p.get("goods")) {
            Map<String, Object> g = Db.find("goods", "goods_id", id);
            sb.append(sb.length() > 0 ? "、" : "").append(g != null ? g.get("goods_name") : "商品" + id);
        }
        return sb.toString();
    }

    private static boolean allGoods(Map<String, Object> p) {
        return ((List<?>) p.get("goods")).isEmpty();
    }

    private static boolean allStores(Map<String, Object> p) {
        return ((List<?>) p.get("stores")).isEmpty();
    }

    /** The stores of a promotion; [0] stands for all stores, as the coupon details read it. */
    private static List<Integer> storeIds(Map<String, Object> p) {
        List<Integer> stores = new ArrayList<>((List<Integer>) p.get("stores"));
        if (stores.isEmpty()) {
            stores.add(0);
        }
        return stores;
    }

    /** rule_json as sent, with every number turned into the type PromotionBean.RuleBeanX declares. */
    private static List<Object> rule(String json) {
        List<Map<String, Object>> days = StandInServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
        List<Object> out = new ArrayList<>();
        if (days == null) {
            return out;
        }
        for (Map<String, Object> day : days) {
            List<Object> rules = new ArrayList<>();
            for (Map<String, Object> r : PromotionRoutes.<Map<String, Object>>list(day.get("rule"))) {
                Map<String, Object> rule = Db.row("start_time", (int) number(r.get("start_time")), "end_time", (int) number(r.get("end_time")),
                        "total_amount", number(r.get("total_amount")), "total_number", (int) number(r.get("total_number")),
                        "user_limit", (int) number(r.get("user_limit")));
                if (r.containsKey("expiry")) {
                    List<Object> expiry = new ArrayList<>();
                    for (Object e : list(r.get("expiry"))) {
                        expiry.add((long) number(e));
                    }
                    rule.put("expiry", expiry);
                }
                List<Object> range = new ArrayList<>();
                for (Map<String, Object> g : PromotionRoutes.<Map<String, Object>>list(r.get("range"))) {
                    range.add(Db.row("meet", (int) number(g.get("meet")), "value", number(g.get("value"))));
                }
                rule.put("range", range);
                rules.add(rule);
            }
            out.add(Db.row("day_of_week", (int) number(day.get("day_of_week")), "rule", rules));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Object o) {
        return o instanceof List ? (List<T>) o : new ArrayList<>();
    }

    private static List<Map<String, Object>> mine(StandInServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>(Db.where("promotions", "brand_id", brand(req)));
        Collections.reverse(rows);
        return rows;
    }

    private static Map<String, Object> promotion(StandInServer.Req req, String id) {
        for (Map<String, Object> p : mine(req)) {
            if (String.valueOf(p.get("id")).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The brand named by brandtoken ("brandid|userid|token|platform|"). */
    private static int brand(StandInServer.Req req) {
        return brandInt(req.p("brandtoken").split("\\|")[0]);
    }

    private static int brandInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String typeName(int type) {
        for (Object[] t : TYPES) {
            if ((int) t[0] == type) {
                return (String) t[1];
            }
        }
        return null;
    }

    private static List<Object> pairs(Object[][] table) {
        List<Object> out = new ArrayList<>();
        for (Object[] t : table) {
            out.add(Db.row("Key", t[0], "Value", t[1]));
        }
        return out;
    }

    /** Comma list of ids; "0", blanks and text that is no id stand for "all" (an empty list). */
    private static List<Integer> ids(String text) {
        List<Integer> out = new ArrayList<>();
        for (String s : text.split(",")) {
            int id = brandInt(s);
            if (id > 0 && !out.contains(id)) {
                out.add(id);
            }
        }
        Collections.sort(out);
        return out;
    }

    private static List<Integer> ints(List<Object> values) {
        List<Integer> out = new ArrayList<>();
        for (Object v : values) {
            out.add((Integer) v);
        }
        return out;
    }

    // ---- legacy lists ----

    private static List<Map<String, Object>> newestFirst(String set, String brandId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Db.set(set)) {
            if (String.valueOf(r.get("brand_id")).equals(brandId)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("add_time"))).reversed());
        return rows;
    }

    private static Map<String, Object> legacy(String set, String key, String id, String brandId) {
        for (Map<String, Object> r : Db.where(set, key, id)) {
            if (String.valueOf(r.get("brand_id")).equals(brandId)) {
                return r;
            }
        }
        return null;
    }

    private static String manjianInfo(List<Map<String, Object>> rules) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> r : rules) {
            sb.append(sb.length() > 0 ? "，" : "").append("满").append(r.get("need_money")).append("元减").append(r.get("manjian_money")).append("元");
        }
        return sb.toString();
    }

    // ---- shared helpers ----

    private static <T> List<T> page(List<T> rows, int index, int size) {
        int from = Math.max(0, index) * Math.max(1, size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(1, size))));
    }

    /** null when both dates are yyyy-MM-dd and the end is not before the start, else the refusal text. */
    private static String checkDates(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            Date s = f.parse(start.trim());
            Date e = f.parse(end.trim());
            return e.before(s) ? "开始时间不能晚于结束时间" : null;
        } catch (Exception ex) {
            return "请选择活动日期";
        }
    }

    private static double number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? "" : String.valueOf(o);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
