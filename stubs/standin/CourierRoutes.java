/*
 * Stand-in server (see StandInServer): couriers (the courier endpoints of WP06: list, add, update, delete).
 * Set "couriers": the app's DeliverBean fields, with the courier's store ids under "store_ids"; the "stores" text
 * (a JSON array of {"id", "name"}) is made from the stores set when read, so renamed or deleted stores show as they are.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourierRoutes {

    private CourierRoutes() {
    }

    static void register() {
        // index: 0-based page of size rows, oldest first
        StandInServer.route("/api/Market/Deliver/GetDeliverList", req -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> c : Db.where("couriers", "brand_id", req.p("brandid"))) {
                all.add(view(c));
            }
            int size = Math.max(1, req.i("size", 20));
            int from = Math.max(0, req.i("index", 0)) * size;
            List<Map<String, Object>> page = from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
            return Db.ok("count", all.size(), "data", page);
        });

        StandInServer.route("/api/Market/Deliver/AddDeliver", req -> {
            String error = check(req, null);
            if (error != null) {
                return Db.fail(error);
            }
            int id = Db.id();
            Db.add("couriers", "TID", id, "deliver_id", id, "deliver_name", req.p("name").trim(), "deliver_mobile", req.p("mobile").trim(),
                    "add_time", StoreRoutes.now(), "com_id", 1, "brand_id", StoreRoutes.num(req.p("brandid")), "store_ids", storeIds(req));
            return Db.ok("deliver_id", id);
        });

        StandInServer.route("/api/Market/Deliver/UpdateDeliver", req -> {
            Map<String, Object> c = courier(req);
            if (c == null) {
                return Db.fail("配送员不存在");
            }
            String error = check(req, c);
            if (error != null) {
                return Db.fail(error);
            }
            c.put("deliver_name", req.p("name").trim());
            c.put("deliver_mobile", req.p("mobile").trim());
            c.put("store_ids", storeIds(req));
            return Db.ok();
        });

        StandInServer.route("/api/Market/Deliver/DeleteDeliver", req -> {
            Map<String, Object> c = courier(req);
            if (c == null) {
                return Db.fail("配送员不存在");
            }
            Db.set("couriers").remove(c);
            return Db.ok();
        });
    }

    static void seed() {
        Db.add("couriers", "TID", 1, "deliver_id", 1, "deliver_name", "周师傅", "deliver_mobile", "13500000001",
                "add_time", "2026-01-02 09:00:00", "com_id", 1, "brand_id", Db.BRAND_ID, "store_ids", Db.list(1));
        Db.add("couriers", "TID", 2, "deliver_id", 2, "deliver_name", "吴师傅", "deliver_mobile", "13500000002",
                "add_time", "2026-01-03 09:00:00", "com_id", 1, "brand_id", Db.BRAND_ID, "store_ids", Db.list(1));
    }

    private static Map<String, Object> courier(StandInServer.Req req) {
        Map<String, Object> c = Db.find("couriers", "deliver_id", req.p("deliverid").trim());
        return c != null && String.valueOf(c.get("brand_id")).equals(req.p("brandid")) ? c : null;
    }

    /** The refusal for a courier's fields, or null; self is the courier being updated (its own phone is no clash). */
    private static String check(StandInServer.Req req, Map<String, Object> self) {
        if (req.p("name").trim().isEmpty()) {
            return "请输入姓名";
        }
        String mobile = req.p("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        for (Map<String, Object> c : Db.where("couriers", "deliver_mobile", mobile)) {
            if (c != self && String.valueOf(c.get("brand_id")).equals(req.p("brandid"))) {
                return "该手机号已存在";
            }
        }
        List<Object> ids = storeIds(req);
        if (ids.isEmpty()) {
            return "请选择门店";
        }
        for (Object id : ids) {
            Map<String, Object> s = Db.find("stores", "store_id", id);
            if (s == null || !String.valueOf(s.get("brand_id")).equals(req.p("brandid"))) {
                return "门店不存在";
            }
        }
        return null;
    }

    private static List<Object> storeIds(StandInServer.Req req) {
        List<Object> ids = new ArrayList<>();
        for (String s : req.p("storeid").split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(StoreRoutes.num(s.trim()));
            }
        }
        return ids;
    }

    /** A courier as the app reads it: stores as a JSON string of the stores that still exist. */
    private static Map<String, Object> view(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        out.remove("store_ids");
        List<Map<String, Object>> stores = new ArrayList<>();
        for (Object id : (List<?>) c.get("store_ids")) {
            Map<String, Object> s = Db.find("stores", "store_id", id);
            if (s != null) {
                stores.add(Db.row("id", s.get("store_id"), "name", s.get("store_name")));
            }
        }
        out.put("stores", StandInServer.GSON.toJson(stores));
        return out;
    }
}
