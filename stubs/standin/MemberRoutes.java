/*
 * Stand-in server (see StandInServer): staff (the core "employees" set), customers/members ("customers"), the
 * member rule ("member_rules"), a member's door log (read from the stores helper's "store_visits") and the
 * push switch settings ("push_settings") (endpoints.md WP07 and WP06 #13-14). A customer's order figures are
 * computed from the "orders" set; the staff faces themselves live in the Baidu face set (FaceRoutes).
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MemberRoutes {

    private MemberRoutes() {
    }

    static void register() {
        // ---------------- staff ----------------
        StandInServer.route("/api/Market/EmployeeFace/GetAllByBrand", req -> {
            List<Map<String, Object>> all = Db.where("employees", "brand_id", req.p("brandid"));
            return Db.ok("data", page(all, req.i("index", 0), req.i("size", 30)), "count", all.size());
        });
        StandInServer.route("/api/Market/EmployeeFace/AddEmployee", req -> {
            String refused = checkEmployee(req, -1);
            if (refused != null) {
                return Db.fail(refused);
            }
            int id = Db.id();
            Db.add("employees", "employee_id", id, "md5_id", Db.md5(String.valueOf(id)).toUpperCase(Locale.ROOT),
                    "employee_name", req.p("employeename"), "mobile", req.p("mobile"), "is_admin", req.i("role", 0),
                    "face_url", req.p("faceurl"), "stores", stores(req.p("storeid")), "brand_id", Db.BRAND_ID, "add_time", now());
            return Db.ok("newid", id);
        });
        StandInServer.route("/api/Market/EmployeeFace/UpdateEmployee", req -> {
            Map<String, Object> e = employee(req.p("brandid"), req.p("employeeid"));
            if (e == null) {
                return Db.fail("员工不存在");
            }
            String refused = checkEmployee(req, (Integer) e.get("employee_id"));
            if (refused != null) {
                return Db.fail(refused);
            }
            e.put("employee_name", req.p("employeename"));
            e.put("mobile", req.p("mobile"));
            e.put("is_admin", req.i("role", (Integer) e.get("is_admin")));
            e.put("stores", stores(req.p("storeid")));
            return Db.ok();
        });
        StandInServer.route("/api/Market/EmployeeFace/Delete", req -> {
            Map<String, Object> e = employee(req.p("brand_id"), req.p("employeeid"));
            if (e == null) {
                return Db.fail("员工不存在");
            }
            Db.set("employees").remove(e);
            return Db.ok();
        });

        // ---------------- customers ----------------
        StandInServer.route("/api/Market/Customer/GetCustomerList", req -> {
            String search = req.p("search").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : Db.where("customers", "brand_id", req.p("brandid"))) {
                if (search.isEmpty() || text(c, "nickname").contains(search) || text(c, "remark").contains(search)
                        || text(c, "mobile").contains(search)) {
                    found.add(customer(c));
                }
            }
            return Db.ok("count", found.size(), "list", page(found, req.i("index", 0), req.i("size", 20)));
        });
        StandInServer.route("/api/Market/Customer/GetCustomerDetail", req -> {
            Map<String, Object> c = customer(req.p("brandid"), req.p("customerid"));
            if (c == null) {
                return Db.fail("会员不存在");
            }
            return Db.ok("list", Db.list(customer(c)));
        });
        StandInServer.route("/api/Market/Customer/GetCustomerOrderList", req -> {
            Map<String, Object> c = customer(req.p("brandid"), req.p("customerid"));
            if (c == null) {
                return Db.fail("会员不存在");
            }
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> o : ordersOf(c)) {
                orders.add(Db.row("OrderId", o.get("OrderId"), "OrderNum", o.get("OrderNum"), "StoreName", o.get("StoreName"),
                        "TotalAmount", o.get("TotalAmount"), "OrderState", o.get("OrderState"),
                        "OrderStateName", o.get("OrderStateName") != null ? o.get("OrderStateName") : stateName(o.get("OrderState")),
                        "AddTime", o.get("AddTime")));
            }
            orders.sort((a, b) -> text(b, "AddTime").compareTo(text(a, "AddTime")));
            return Db.ok("count", orders.size(), "list", page(orders, req.i("index", 0), req.i("size", 20)));
        });
        StandInServer.route("/api/Market/Customer/UpdateCustomerRemark", req -> {
            Map<String, Object> c = customer(req.p("brandid"), req.p("customerid"));
            if (c == null) {
                return Db.fail("会员不存在");
            }
            c.put("remark", req.p("remark"));
            return Db.ok();
        });
        StandInServer.route("/api/Market/Customer/SetUserLevel", req -> {
            Map<String, Object> c = customer(req.p("brandid"), req.p("customerid"));
            if (c == null) {
                return Db.fail("会员不存在");
            }
            int level = req.i("level", -1);
            if (level != 0 && level != 1) {
                return Db.fail("会员等级有误");
            }
            c.put("user_level", level);
            return Db.ok();
        });

        // ---------------- member rule ----------------
        StandInServer.route("/v2/member.api/getrule", req -> {
            Map<String, Object> rule = Db.find("member_rules", "brand_id", brandOf(req));
            if (rule == null) {
                return Db.fail("未找到会员规则");
            }
            return Db.ok("count", 1, "data", ruleData(rule));
        });
        StandInServer.route("/v2/member.api/updaterule", req -> {
            Map<String, Object> rule = Db.find("member_rules", "brand_id", brandOf(req));
            if (rule == null) {
                return Db.fail("未找到会员规则");
            }
            Map<String, Object> data;
            try {
                data = StandInServer.GSON.fromJson(req.p("data"), new TypeToken<Map<String, Object>>() { }.getType());
            } catch (RuntimeException e) {
                data = null;
            }
            if (data == null || !String.valueOf(rule.get("id")).equals(String.valueOf(data.get("id")))) {
                return Db.fail("参数错误");
            }
            for (String k : new String[]{"open_level", "level_rule", "open_year_vip", "year_vip_rule", "description"}) {
                if (data.containsKey(k)) {
                    rule.put(k, data.get(k));
                }
            }
            return Db.ok();
        });
        StandInServer.route("/v2/member.api/getlevellist", req -> {
            Map<String, Object> rule = Db.find("member_rules", "brand_id", brandOf(req));
            List<Object> levels = new ArrayList<>();
            if (rule != null) {
                for (Object o : (List<?>) rule.get("level_rule")) {
                    Map<?, ?> l = (Map<?, ?>) o;
                    levels.add(Db.row("Key", Integer.parseInt(String.valueOf(l.get("level"))), "Value", l.get("name")));
                }
                if (Boolean.TRUE.equals(rule.get("open_year_vip"))) {
                    for (Object o : (List<?>) rule.get("year_vip_rule")) {
                        Map<?, ?> l = (Map<?, ?>) o;
                        levels.add(Db.row("Key", Integer.parseInt(String.valueOf(l.get("level"))), "Value", l.get("name")));
                    }
                }
            }
            return Db.ok("count", levels.size(), "data", levels);
        });

        // ---------------- a member's door log (J6) ----------------
        StandInServer.route("/api/market/store/GetUserInOutDoorLog", req -> {
            Map<String, Object> c = customer(req.p("brandid"), req.p("open_user"));
            String user = req.p("user");
            List<Map<String, Object>> found = new ArrayList<>();
            if (c == null) {
                return Db.ok("count", 0, "list", found);
            }
            for (Map<String, Object> v : Db.where("store_visits", "user_id", req.p("open_user"))) {
                String day = text(v, "in_time");
                day = day.length() >= 10 ? day.substring(0, 10) : day;
                // the details screen filters by the name it shows: the remark when there is one
                if (!user.isEmpty() && !text(v, "nickName").contains(user) && !text(c, "remark").equals(user)
                        && !text(c, "nickname").contains(user) && !text(c, "mobile").contains(user)) {
                    continue;
                }
                if (!req.p("start_date").isEmpty() && day.compareTo(req.p("start_date")) < 0) {
                    continue;
                }
                if (!req.p("end_date").isEmpty() && day.compareTo(req.p("end_date")) > 0) {
                    continue;
                }
                if ("1".equals(req.p("is_buy")) && !"1".equals(text(v, "is_buy"))) {
                    continue;
                }
                found.add(v);
            }
            found.sort((a, b) -> text(b, "in_time").compareTo(text(a, "in_time")));
            return Db.ok("count", found.size(), "list", page(found, req.i("page_index", 0), req.i("page_size", 20)));
        });

        // ---------------- push switches (K8) ----------------
        StandInServer.route("/api/Market/Account/GetPushOffDetail", req -> {
            Map<String, Object> s = pushSetting(req);
            if (s == null) {
                return Db.ok("exist", 1, "switch_type", "");
            }
            return Db.ok("exist", 2, "switch_type", s.get("switch_type"));
        });
        StandInServer.route("/api/Market/Account/SetPushOff", req -> {
            if (req.p("employeeid").isEmpty()) {
                return Db.fail("设置失败");
            }
            for (String t : req.p("switch_type").split(",")) {
                if (!t.isEmpty() && !"1".equals(t) && !"2".equals(t) && !"3".equals(t)) {
                    return Db.fail("推送类型有误");
                }
            }
            Map<String, Object> s = pushSetting(req);
            if (s == null) {
                s = Db.add("push_settings", "brand_id", req.p("brandid"), "employeeid", req.p("employeeid"));
            }
            s.put("switch_type", req.p("switch_type"));
            return Db.ok();
        });
    }

    static void seed() {
        Db.add("customers", "user_id", 20001, "nickname", "小明", "head_img", "", "mobile", "13600000001", "user_level", 1,
                "remark", "", "balance", "58.50", "credits", "120", "last_time", "2026-01-05 18:30:00", "brand_id", Db.BRAND_ID);
        Db.add("customers", "user_id", 20002, "nickname", "小红", "head_img", "", "mobile", "13600000002", "user_level", 1,
                "remark", "", "balance", "0.00", "credits", "35", "last_time", "2026-01-06 09:12:00", "brand_id", Db.BRAND_ID);
        Db.add("member_rules", "id", 1, "brand_id", Db.BRAND_ID, "open_level", true,
                "level_rule", Db.list(Db.row("level", "1", "name", "普通会员", "lower_limit", "0", "upper_limit", "999"),
                        Db.row("level", "2", "name", "银卡会员", "lower_limit", "1000", "upper_limit", "4999")),
                "open_year_vip", false,
                "year_vip_rule", Db.list(Db.row("level", "101", "name", "年费VIP会员", "cost", "99")),
                "description", "消费满额自动升级");
    }

    /** A customer as the list and the detail show it: its own fields plus figures from its orders and visits. */
    private static Map<String, Object> customer(Map<String, Object> c) {
        Map<String, Object> out = Db.row();
        out.putAll(c);
        double total = 0;
        int count = 0;
        for (Map<String, Object> o : ordersOf(c)) {
            if (!"-1".equals(text(o, "OrderState"))) {
                total += Double.parseDouble(text(o, "TotalAmount"));
                count++;
            }
        }
        out.put("total_amount", String.format(Locale.ROOT, "%.2f", total));
        out.put("order_count", count);
        String last = text(c, "last_time");
        for (Map<String, Object> v : Db.where("store_visits", "user_id", c.get("user_id"))) {
            if (text(v, "in_time").compareTo(last) > 0) {
                last = text(v, "in_time");
            }
        }
        out.put("last_time", last);
        return out;
    }

    private static List<Map<String, Object>> ordersOf(Map<String, Object> c) {
        return Db.where("orders", "UserId", c.get("user_id"));
    }

    private static Map<String, Object> customer(String brandId, String customerId) {
        for (Map<String, Object> c : Db.where("customers", "user_id", customerId)) {
            if (brandId.equals(String.valueOf(c.get("brand_id")))) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> employee(String brandId, String employeeId) {
        for (Map<String, Object> e : Db.where("employees", "employee_id", employeeId)) {
            if (brandId.equals(String.valueOf(e.get("brand_id")))) {
                return e;
            }
        }
        return null;
    }

    /** Why an employee's fields are refused (null when they are fine); selfId is the employee being edited. */
    private static String checkEmployee(StandInServer.Req req, int selfId) {
        if (req.p("employeename").trim().isEmpty()) {
            return "请设置姓名";
        }
        if (!req.p("mobile").matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        int role = req.i("role", -1);
        if (role < 0 || role > 4) {
            return "请设置角色";
        }
        if (req.p("storeid").isEmpty()) {
            return "请设置门店";
        }
        for (Map<String, Object> e : Db.where("employees", "mobile", req.p("mobile"))) {
            if ((Integer) e.get("employee_id") != selfId) {
                return "该手机号已被其他员工使用";
            }
        }
        return null;
    }

    /** The stores named by a comma list of ids, as the JSON text the employee rows keep: [{"id":1,"name":"中山路店"}]. */
    private static String stores(String ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> s = Db.find("stores", "store_id", id.trim());
            if (s != null) {
                out.add(Db.row("id", s.get("store_id"), "name", s.get("store_name")));
            }
        }
        return StandInServer.GSON.toJson(out);
    }

    private static Map<String, Object> ruleData(Map<String, Object> rule) {
        Map<String, Object> data = Db.row();
        data.putAll(rule);
        data.remove("brand_id");
        return data;
    }

    private static Map<String, Object> pushSetting(StandInServer.Req req) {
        for (Map<String, Object> s : Db.where("push_settings", "employeeid", req.p("employeeid"))) {
            if (req.p("brandid").equals(String.valueOf(s.get("brand_id")))) {
                return s;
            }
        }
        return null;
    }

    /** The brand of a gateway call: the first part of brandtoken "brandid|userid|token|platform|". */
    private static String brandOf(StandInServer.Req req) {
        return req.p("brandtoken").split("\\|")[0];
    }

    private static String stateName(Object state) {
        switch (String.valueOf(state)) {
            case "0":
                return "待确认";
            case "3":
                return "配送中";
            case "4":
                return "已完成";
            case "-1":
                return "已取消";
            default:
                return "";
        }
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int index, int size) {
        List<Map<String, Object>> out = new ArrayList<>();
        Iterator<Map<String, Object>> it = rows.iterator();
        for (int i = 0; it.hasNext(); i++) {
            Map<String, Object> r = it.next();
            if (size <= 0 || (i >= index * size && i < (index + 1) * size)) {
                out.add(r);
            }
        }
        return out;
    }

    private static String text(Map<String, ?> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
