/*
 * Stand-in server (see StandInServer): rider tasks, rider account and income, the rider home's deliverer info and the
 * promoter QR code (the rider endpoints of WP06; the push switches are MemberRoutes').
 * A rider's tasks are the delivery orders (ExpressId "6") of the orders helper's "orders" set, seen as the rider app's
 * Order (order_id, order_num, store_name, phone, add_time, take_time, finish_time, postage, total_amount,
 * receiver_info, status, map_id, TodayOrderNum):
 * - status 200 待取货: a confirmed delivery order (OrderState 2 or 3) that no rider has taken and whose customer has
 *   not asked for a refund, from a store the rider works for (the employee's stores);
 * - status 0 配送中: taken by the rider (TakeOrder: the order names him under RiderId, a "rider_tasks" row keeps
 *   map_id, take_time and the fee), until he marks it delivered;
 * - status 1 已送达: delivered (UpdateOrderState: the order is finished and paid, OrderState 4, the task gets its
 *   finish_time and the rider's ledger "rider_ledger" an income entry of the fee).
 * The fee (postage) is what the store pays its rider per delivery: the store's delivery postage setting (its own,
 * else the brand's, StoreRoutes), fixed into the task when it is taken. Balance = the sum of the rider's income.
 * seed(): the delivery on its way that the orders helper gives 赵配送 gets its task, and the finished delivery
 * orders were delivered by him (history and income).
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class RiderRoutes {

    private static final int WAITING = 200;
    private static final int DELIVERING = 0;
    private static final int DELIVERED = 1;

    private RiderRoutes() {
    }

    static void register() {
        // 任务列表: status 200 新任务 / 0 配送中 / 1 历史任务
        StandInServer.route("/api/Market/EmployeeFace/GetIndexData", req -> {
            Map<String, Object> rider = employee(req.p("brandid"), req.p("employee_id"));
            if (rider == null) {
                return Db.fail("员工不存在");
            }
            String status = req.p("status").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> o : Db.where("orders", "BrandId", req.p("brandid"))) {
                Map<String, Object> view = view(o, rider);
                if (view != null && String.valueOf(view.get("status")).equals(status)) {
                    found.add(view);
                }
            }
            String key = String.valueOf(DELIVERED).equals(status) ? "finish_time" : "add_time";
            found.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get(key))).reversed());
            return Db.ok("data", found);
        });
        // 确认取货（接单）
        StandInServer.route("/api/Market/EmployeeFace/TakeOrder", req -> {
            Map<String, Object> rider = employee(req.p("brandid"), req.p("employee_id"));
            if (rider == null) {
                return Db.fail("员工不存在");
            }
            Map<String, Object> o = order(req.p("brandid"), req.p("order_id"));
            if (o == null) {
                return Db.fail("订单不存在");
            }
            Map<String, Object> view = view(o, rider);
            if (view == null || num(view, "status") != WAITING) {
                return Db.fail(o.get("RiderId") != null ? "此订单已被其他骑手抢走" : "订单状态已变化");
            }
            take(o, rider, now(), fee(o));
            return Db.ok();
        });
        // 确认送达
        StandInServer.route("/api/Market/EmployeeFace/UpdateOrderState", req -> {
            Map<String, Object> rider = employee(req.p("brandid"), req.p("employee_id"));
            if (rider == null) {
                return Db.fail("员工不存在");
            }
            Map<String, Object> o = order(req.p("brandid"), req.p("order_id"));
            Map<String, Object> task = Db.find("rider_tasks", "map_id", req.p("map_id").trim());
            if (o == null || task == null || !String.valueOf(task.get("order_id")).equals(String.valueOf(o.get("OrderId")))
                    || !String.valueOf(task.get("employee_id")).equals(String.valueOf(rider.get("employee_id")))) {
                return Db.fail("配送任务不存在");
            }
            if (num(task, "status") != DELIVERING || num(o, "OrderState") == -1) {
                return Db.fail(num(o, "OrderState") == -1 ? "订单已取消" : "订单已送达");
            }
            deliver(o, task, now());
            return Db.ok();
        });
        // 配送详情: count 0 = 订单已被其他骑手抢走（或不再需要配送）
        StandInServer.route("/api/Market/EmployeeFace/GetOrderDetails", req -> {
            Map<String, Object> rider = employee(req.p("brandid"), req.p("employee_id"));
            if (rider == null) {
                return Db.fail("员工不存在");
            }
            Map<String, Object> o = order(req.p("brandid"), req.p("order_id"));
            if (o == null) {
                return Db.fail("订单不存在");
            }
            Map<String, Object> view = view(o, rider);
            return view == null ? Db.ok("count", 0, "data", new ArrayList<>()) : Db.ok("count", 1, "data", Db.list(view));
        });
        // 配送单的商品和备注
        StandInServer.route("/api/Market/EmployeeFace/GetOrderDetailsV2", req -> {
            Map<String, Object> o = order(req.p("brandid"), req.p("order_id"));
            if (o == null) {
                return Db.fail("订单不存在");
            }
            List<Object> goods = new ArrayList<>();
            Object lines = o.get("GoodsJson");
            if (lines instanceof List) {
                for (Object l : (List<?>) lines) {
                    Map<?, ?> line = (Map<?, ?>) l;
                    goods.add(Db.row("GoodsName", line.get("GoodsName"), "GoodsPrice", line.get("GoodsPrice"),
                            "GoodsCount", line.get("GoodsCount")));
                }
            }
            return Db.ok("Goods", goods, "Order", Db.list(Db.row("OrderId", o.get("OrderId"),
                    "OrderRemark", o.get("OrderRemark") == null ? "" : o.get("OrderRemark"))));
        });
        // 收入明细，最新的在前
        StandInServer.route("/api/Market/EmployeeFace/GetIncomeList", req -> {
            Map<String, Object> rider = employee(req.p("brandid"), req.p("employee_id"));
            if (rider == null) {
                return Db.fail("员工不存在");
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> e : Db.where("rider_ledger", "employee_id", rider.get("employee_id"))) {
                found.add(Db.row("order_id", e.get("order_id"), "order_num", e.get("order_num"),
                        "finish_time", e.get("finish_time"), "postage", e.get("postage")));
            }
            found.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get("finish_time"))).reversed());
            return Db.ok("data", found);
        });
        StandInServer.route("/api/Market/EmployeeFace/GetMyBalance", req -> {
            Map<String, Object> rider = employee(req.p("brandid"), req.p("employee_id"));
            if (rider == null) {
                return Db.fail("员工不存在");
            }
            return Db.ok("balance", balance(rider.get("employee_id")));
        });
        // 骑手首页的配送员信息: deliver_id is the logged-in account's user id
        StandInServer.route("/api/Market/Deliver/GetDeliverInfo", req -> {
            Map<String, Object> user = Db.find("users", "user_id", req.p("deliver_id").trim());
            if (user == null) {
                return Db.fail("配送员不存在");
            }
            return Db.ok("data", Db.list(Db.row("deliver_id", user.get("user_id"), "deliver_name", user.get("nickname"),
                    "deliver_mobile", user.get("mobile"), "brand_id", user.get("brand_id"))));
        });
        // 推广员二维码: the share link of the brand's mini shop that names the promoter
        StandInServer.route("/api/Market/EmployeeFace/GetPromoterQrCode", req -> {
            Map<String, Object> e = employee(req.p("brandid"), req.p("employeeid"));
            if (e == null) {
                return Db.fail("员工不存在");
            }
            if (num(e, "is_admin") != 4) {
                return Db.fail("您还不是推广员");
            }
            return Db.ok("data", "https://api.shop.example/share/promoter?brandid=" + e.get("brand_id") + "&promoter=" + e.get("md5_id"));
        });
    }

    static void seed() {
        Map<String, Object> rider = null;
        for (Map<String, Object> e : Db.set("employees")) {
            if (rider == null && num(e, "is_admin") == 3) {
                rider = e;
            }
        }
        for (Map<String, Object> o : Db.set("orders")) {
            if (!"6".equals(String.valueOf(o.get("ExpressId")))) {
                continue;
            }
            String added = String.valueOf(o.get("AddTime"));
            int state = num(o, "OrderState");
            if (state == 3 && o.get("RiderId") != null) {
                take(o, Db.find("employees", "employee_id", o.get("RiderId")), later(added, 15), fee(o));
            } else if (state == 4 && rider != null) {
                deliver(o, take(o, rider, later(added, 15), fee(o)), later(added, 40));
            }
        }
    }

    // ---- order rows (the orders helper's "orders" set)

    private static Map<String, Object> order(String brandId, String orderId) {
        for (Map<String, Object> o : Db.where("orders", "BrandId", brandId)) {
            if (String.valueOf(o.get("OrderId")).equals(orderId.trim())) {
                return o;
            }
        }
        return null;
    }

    /** The rider takes the order (picks it up at the store): a task row, the order names him as its deliverer. */
    static Map<String, Object> take(Map<String, Object> o, Map<String, Object> rider, String time, double fee) {
        o.put("RiderId", num(rider, "employee_id"));
        if (num(o, "OrderState") == 2) {
            o.put("OrderState", 3);
            o.put("OrderStateName", OrderRoutes.stateName(3));
        }
        return Db.add("rider_tasks", "map_id", Db.id(), "order_id", o.get("OrderId"), "employee_id", num(rider, "employee_id"),
                "status", DELIVERING, "take_time", time, "finish_time", "", "postage", fee);
    }

    /** Delivered: the order is finished and paid, the task done, the fee goes to the rider's ledger. */
    static void deliver(Map<String, Object> o, Map<String, Object> task, String time) {
        o.put("OrderState", 4);
        o.put("OrderStateName", OrderRoutes.stateName(4));
        o.put("PayState", 1);
        if (o.get("PaySn") == null) {
            o.put("PaySn", OrderRoutes.paySn(o));
        }
        task.put("status", DELIVERED);
        task.put("finish_time", time);
        Db.add("rider_ledger", "id", Db.id(), "employee_id", task.get("employee_id"), "order_id", o.get("OrderId"),
                "order_num", o.get("OrderNum"), "finish_time", time, "postage", task.get("postage"));
    }

    /** The current task of an order (the last one taken), or null. */
    private static Map<String, Object> task(Map<String, Object> o) {
        List<Map<String, Object>> tasks = Db.where("rider_tasks", "order_id", o.get("OrderId"));
        return tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
    }

    /** The order as the given rider sees it, or null when it is no task of his (any more). */
    private static Map<String, Object> view(Map<String, Object> o, Map<String, Object> rider) {
        if (!"6".equals(String.valueOf(o.get("ExpressId")))) {
            return null;
        }
        int state = num(o, "OrderState");
        Map<String, Object> task = task(o);
        int status;
        if (o.get("RiderId") == null || task == null) {
            if ((state != 2 && state != 3) || num(o, "RefundState") == 3
                    || !storeIds(rider).contains(String.valueOf(o.get("StoreId")))) {
                return null;
            }
            status = WAITING;
        } else if (!String.valueOf(task.get("employee_id")).equals(String.valueOf(rider.get("employee_id"))) || state == -1) {
            return null;
        } else {
            status = num(task, "status");
        }
        Map<String, Object> store = Db.find("stores", "store_id", o.get("StoreId"));
        return Db.row("order_id", o.get("OrderId"), "order_num", o.get("OrderNum"), "store_id", o.get("StoreId"),
                "store_name", o.get("StoreName"), "phone", store == null ? "" : store.get("phone"),
                "add_time", o.get("AddTime"), "take_time", task == null || status == WAITING ? "" : task.get("take_time"),
                "finish_time", task == null || status == WAITING ? "" : task.get("finish_time"),
                "postage", status == WAITING ? fee(o) : dbl(task, "postage"), "total_amount", o.get("TotalAmount"),
                "receiver_info", o.get("ReceiverInfo"), "status", status,
                "map_id", status == WAITING ? 0 : task.get("map_id"), "TodayOrderNum", String.valueOf(o.get("TodayOrderNum")));
    }

    /** 配送费: the store's delivery postage setting, else the brand's. */
    private static double fee(Map<String, Object> o) {
        Map<String, Object> store = Db.find("stores", "store_id", o.get("StoreId"));
        if (store != null && store.get("postage") != null && !String.valueOf(store.get("postage")).isEmpty()) {
            return round(dbl(store, "postage"));
        }
        return round(dbl(StoreRoutes.brandDelivery(), "postage"));
    }

    private static double balance(Object employeeId) {
        double sum = 0;
        for (Map<String, Object> e : Db.where("rider_ledger", "employee_id", employeeId)) {
            sum += dbl(e, "postage");
        }
        return round(sum);
    }

    // ---- employees

    private static Map<String, Object> employee(String brandId, String employeeId) {
        for (Map<String, Object> e : Db.where("employees", "employee_id", employeeId.trim())) {
            if (String.valueOf(e.get("brand_id")).equals(brandId.trim())) {
                return e;
            }
        }
        return null;
    }

    /** The ids of the stores an employee works for (his stores JSON: [{"id":1,"name":...}] or store_id). */
    private static Set<String> storeIds(Map<String, Object> e) {
        Set<String> ids = new HashSet<>();
        try {
            List<Map<String, Object>> stores = StandInServer.GSON.fromJson(String.valueOf(e.get("stores")),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            for (Map<String, Object> s : stores) {
                ids.add(String.valueOf(num(s, s.containsKey("id") ? "id" : "store_id")));
            }
        } catch (RuntimeException ignored) {
            // no stores
        }
        return ids;
    }

    // ---- times and numbers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String later(String time, int minutes) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        try {
            return f.format(new Date(f.parse(time).getTime() + minutes * 60000L));
        } catch (ParseException e) {
            return time;
        }
    }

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
}
