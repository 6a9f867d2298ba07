/*
 * Stand-in server (see StandInServer): warehouses, batches, inventory rows, inventory log and stock-taking,
 * with the stock warnings and near-expiry lists computed from them (WP03; the RFID tag endpoints are in
 * their own class). Every stock change goes through change(): it moves one inventory row, writes a log
 * entry and sets goods.repertory to the sum of that goods' inventory rows, so goods screens show it.
 */
package standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Handlers registered on StandInServer work directly on the rows of the warehouses, batches,
 * inventory, inventory_log and goods sets, and seed() builds batches and inventory rows from the
 * goods already there. Goods are matched to batches and inventory rows by comparing gs1_num as
 * numbers through sameGs1, and dates are filtered by comparing the yyyy-MM-dd strings that day()
 * and time() produce. batch() and inventory() return an existing row when one matches and add one
 * otherwise, so repeated calls with the same goods and expiry, or the same batch and warehouse,
 * give back the same row. A stock-taking submission checks every line before any change() runs, so
 * one bad line leaves all rows as they were. The expiry and warning lists are rebuilt from the
 * inventory rows on each request, and every list handler goes through page().
 */
final class WmsRoutes {

    /** The expiry the app sends and reads for "no expiry" (默认长期有效). */
    static final String NO_EXPIRY = "9999-12-31 00:00:00";

    private WmsRoutes() {
    }

    static void register() {
        StandInServer.route("/wms/warehouse", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> w : Db.set("warehouses")) {
                list.add(Db.row("warehouse_id", w.get("warehouse_id"), "warehouse_name", w.get("warehouse_name")));
            }
            return Db.ok("count", list.size(), "data", list);
        });

        // 商品的批次（按条码）
        StandInServer.route("/wms/batch", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> b : Db.set("batches")) {
                if (sameGs1(b.get("gs1_num"), req.p("gs1_num"))) {
                    list.add(withStock(b));
                }
            }
            return Db.ok("count", list.size(), "data", list);
        });

        // 商品的默认批次：最近建立的批次
        StandInServer.route("/wms/batch/default", req -> {
            Map<String, Object> last = null;
            for (Map<String, Object> b : Db.set("batches")) {
                if (sameGs1(b.get("gs1_num"), req.p("gs1_num"))) {
                    last = b;
                }
            }
            return last == null ? Db.fail("该商品暂无批次") : Db.ok("data", withStock(last));
        });

        // 盘点时新建批次：批次 + 该仓库的库存行（数量 0，盘点提交时再记入数量）
        StandInServer.route("/wms/batch/createwithinventory", req -> {
            Map<?, ?> data = StandInServer.GSON.fromJson(req.p("data"), Map.class);
            Map<String, Object> goods = data == null ? null : goodsByGs1(data.get("gs1_num"));
            if (goods == null) {
                return Db.fail("商品不存在");
            }
            Map<String, Object> warehouse = warehouse(req.i("warehouse_id", 0));
            if (warehouse == null) {
                return Db.fail("仓库不存在");
            }
            Map<String, Object> batch = batch(goods, text(data.get("expiry_time")), text(data.get("creation_time")),
                    text(data.get("shelf_life")), text(data.get("life_unit")), 2, "");
            Map<String, Object> inv = inventory(warehouse, batch);
            Map<String, Object> out = Db.row("inventory_id", inv.get("inventory_id"), "batch_id", inv.get("batch_id"),
                    "creation_time", inv.get("creation_time"), "expiry_time", inv.get("expiry_time"),
                    "inventory_keep", inv.get("inventory_keep"), "gs1_num", inv.get("gs1_num"));
            return Db.ok("type", "", "data", out);
        });

        // 盘点页：某商品在某仓库的各批次库存
        StandInServer.route("/wms/warehouse/inventory/batch", req -> {
            String from = day(req.p("expiry_time"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> inv : Db.set("inventory")) {
                if (sameGs1(inv.get("gs1_num"), req.p("gs1_num"))
                        && String.valueOf(inv.get("warehouse_id")).equals(req.p("warehouse_id"))
                        && (from.isEmpty() || day(text(inv.get("expiry_time"))).compareTo(from) >= 0)) {
                    rows.add(Db.row("inventory_id", inv.get("inventory_id"), "batch_id", inv.get("batch_id"),
                            "changenum", inv.get("inventory_keep"), "isdelete", false, "creation_time", inv.get("creation_time"),
                            "expiry_time", inv.get("expiry_time"), "inventory_keep", inv.get("inventory_keep"),
                            "gs1_num", inv.get("gs1_num")));
                }
            }
            return Db.ok("count", rows.size(), "data", page(rows, req));
        });

        // 盘点提交：goods_json 每行是该库存行的变动数量（新建的行数量为 0，送来的就是盘点数）
        StandInServer.route("/wms/rectify/add", req -> {
            List<?> lines = StandInServer.GSON.fromJson(req.p("goods_json"), List.class);
            if (lines == null || lines.isEmpty()) {
                return Db.fail("请先盘点后再进行提交");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Long> counts = new ArrayList<>();
            for (Object o : lines) {
                Map<?, ?> line = (Map<?, ?>) o;
                Map<String, Object> inv = Db.find("inventory", "inventory_id", num(line.get("inventory_id")));
                long count = num(line.get("goods_count"));
                if (inv == null) {
                    return Db.fail("库存记录不存在");
                }
                if (keep(inv) + count < 0) {
                    return Db.fail("盘点数量不能小于0");
                }
                rows.add(inv);
                counts.add(count);
            }
            String billNumber = "PD" + stamp() + Db.id();
            for (int i = 0; i < rows.size(); i++) {
                change(rows.get(i), counts.get(i), 5, billNumber);
            }
            return Db.ok("data", Db.row("bill_number", billNumber));
        });

        StandInServer.route("/wms/warehouse/warning/count", req ->
                Db.ok("data", Db.row("expiry_count", expiring(0).size(), "inventory_count", warnings(0).size())));

        // 临期/过期商品：有库存、到期日在商品的临期天数之内或已过期的批次
        StandInServer.route("/v1/wms/goods.api/expirygoods", req -> {
            List<Map<String, Object>> rows = expiring(req.i("warehouse_id", 0));
            return Db.ok("count", rows.size(), "data", page(rows, req));
        });

        // 库存预警：开启预警、库存低于下限或高于上限的商品
        StandInServer.route("/v1/wms/inventory.api/warninggoodslist", req -> {
            List<Map<String, Object>> rows = warnings(req.i("warehouse_id", 0));
            return Db.ok("count", rows.size(), "data", page(rows, req));
        });

        // 商品的库存记录，新的在前
        StandInServer.route("/v1/wms/inventory.api/getinventoryloglist", req -> {
            int type = req.i("inventory_type", 0);
            int warehouseId = req.i("warehouse_id", 0);
            String start = day(req.p("start_time"));
            String end = day(req.p("end_time"));
            String expiry = day(req.p("expiry_time"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> log : Db.set("inventory_log")) {
                String added = day(text(log.get("add_time")));
                if (String.valueOf(log.get("goods_id")).equals(req.p("goodsId"))
                        && (type == 0 || num(log.get("inventory_type")) == type)
                        && (warehouseId == 0 || num(log.get("warehouse_id")) == warehouseId)
                        && (start.isEmpty() || added.compareTo(start) >= 0)
                        && (end.isEmpty() || added.compareTo(end) <= 0)
                        && (expiry.isEmpty() || day(text(log.get("expiry_time"))).equals(expiry))) {
                    rows.add(0, log);
                }
            }
            return Db.ok("count", rows.size(), "data", page(rows, req));
        });
    }

    /**
     * Each seeded goods item's stock as one long-term batch in warehouse 1; 5 of goods 2 are in a batch that
     * expires within half that goods' days_overdue (so it shows as close to expiry).
     */
    static void seed() {
        Map<String, Object> warehouse = Db.set("warehouses").get(0);
        for (Map<String, Object> goods : Db.set("goods")) {
            long stock = num(goods.get("repertory"));
            long soon = String.valueOf(goods.get("goods_id")).equals("2") && stock > 5 ? 5 : 0;
            Map<String, Object> inv = inventory(warehouse, batch(goods, NO_EXPIRY, "", "", "", 1, ""));
            inv.put("inventory_keep", stock - soon);
            if (soon > 0) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, (int) num(goods.get("days_overdue")) / 2);
                String expiry = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                inventory(warehouse, batch(goods, expiry, "", "", "", 1, "")).put("inventory_keep", soon);
            }
            repertory(goods);
        }
    }

    /**
     * Moves one inventory row by count (negative takes stock out), logs it under the given inventory_type
     * (§4 item 11) and bill number, and recomputes the goods' repertory. In the log the side the goods
     * leave from keeps the remaining count: an inflow's to_keep and an outflow's from_keep are the row's
     * new quantity, which is what the stock log screen shows as 剩余数量.
     */
    static void change(Map<String, Object> inv, long count, int type, String billNumber) {
        change(inv, count, type, billNumber, now());
    }

    static void change(Map<String, Object> inv, long count, int type, String billNumber, String time) {
        long before = keep(inv);
        long after = before + count;
        inv.put("inventory_keep", after);
        boolean outflow = type == 2 || type == 4 || type == 7 || type == 11 || type == 13;
        Map<String, Object> goods = goodsByGs1(inv.get("gs1_num"));
        Db.add("inventory_log", "log_id", Db.id(), "goods_id", goods == null ? 0 : goods.get("goods_id"),
                "warehouse_id", inv.get("warehouse_id"), "inventory_id", inv.get("inventory_id"), "batch_id", inv.get("batch_id"),
                "inventory_type", type, "goods_count", count, "from_keep", outflow ? after : before, "to_keep", outflow ? before : after,
                "bill_number", billNumber, "add_time", time, "expiry_time", inv.get("expiry_time"));
        if (goods != null) {
            repertory(goods);
        }
    }

    /** The batch of this goods item with this expiry date, created when there is none yet. */
    static Map<String, Object> batch(Map<String, Object> goods, String expiry, String creation, String shelfLife,
                                     String lifeUnit, int source, String sourceStr) {
        String expiryTime = time(expiry.isEmpty() ? NO_EXPIRY : expiry);
        for (Map<String, Object> b : Db.set("batches")) {
            if (sameGs1(b.get("gs1_num"), goods.get("gs1_num")) && expiryTime.equals(b.get("expiry_time"))) {
                return b;
            }
        }
        return Db.add("batches", "batch_id", Db.id(), "brand_id", Db.BRAND_ID, "gs1_num", num(goods.get("gs1_num")),
                "expiry_time", expiryTime, "add_time", now(), "creation_time", creation.isEmpty() ? "" : time(creation),
                "shelf_life", shelfLife.isEmpty() ? num(goods.get("shelf_life")) : num(shelfLife),
                "life_unit", lifeUnit.isEmpty() ? num(goods.get("life_unit")) : num(lifeUnit),
                "batch_source", source, "batch_source_type", source, "batch_source_str", sourceStr, "batch_remark", "");
    }

    /** The inventory row of a batch in a warehouse, created with quantity 0 when there is none yet. */
    static Map<String, Object> inventory(Map<String, Object> warehouse, Map<String, Object> batch) {
        for (Map<String, Object> inv : Db.set("inventory")) {
            if (inv.get("batch_id").equals(batch.get("batch_id")) && inv.get("warehouse_id").equals(warehouse.get("warehouse_id"))) {
                return inv;
            }
        }
        return Db.add("inventory", "inventory_id", Db.id(), "warehouse_id", warehouse.get("warehouse_id"),
                "batch_id", batch.get("batch_id"), "gs1_num", batch.get("gs1_num"), "inventory_keep", 0L,
                "expiry_time", batch.get("expiry_time"), "creation_time", batch.get("creation_time"));
    }

    /** A warehouse by id; 0 (what the app sends for "default") is the first one. */
    static Map<String, Object> warehouse(int id) {
        return id == 0 ? Db.set("warehouses").get(0) : Db.find("warehouses", "warehouse_id", id);
    }

    static Map<String, Object> goodsByGs1(Object gs1) {
        for (Map<String, Object> g : Db.set("goods")) {
            if (sameGs1(g.get("gs1_num"), gs1)) {
                return g;
            }
        }
        return null;
    }

    /** goods.repertory = the sum of that goods' inventory rows. */
    static void repertory(Map<String, Object> goods) {
        long sum = 0;
        for (Map<String, Object> inv : Db.set("inventory")) {
            if (sameGs1(inv.get("gs1_num"), goods.get("gs1_num"))) {
                sum += keep(inv);
            }
        }
        goods.put("repertory", sum);
    }

    /** Batches with stock that are past their expiry or within the goods' days_overdue of it, soonest first. */
    private static List<Map<String, Object>> expiring(int warehouseId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Map<String, Object> inv : Db.set("inventory")) {
            Map<String, Object> goods = goodsByGs1(inv.get("gs1_num"));
            if (goods == null || keep(inv) <= 0 || NO_EXPIRY.equals(inv.get("expiry_time"))
                    || (warehouseId != 0 && num(inv.get("warehouse_id")) != warehouseId)) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, (int) num(goods.get("days_overdue")));
            String limit = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            String expiry = day(text(inv.get("expiry_time")));
            if (expiry.compareTo(limit) <= 0 || expiry.compareTo(today) < 0) {
                rows.add(Db.row("goods_id", goods.get("goods_id"), "goods_name", goods.get("goods_name"),
                        "expiry_time", inv.get("expiry_time"), "batch_id", inv.get("batch_id"), "inventory_keep", keep(inv)));
            }
        }
        rows.sort(Comparator.comparing(r -> text(r.get("expiry_time"))));
        return rows;
    }

    /** Goods with warning switched on whose stock (in the warehouse; 0 = all) is below lower_limit or above a set upper_limit. */
    private static List<Map<String, Object>> warnings(int warehouseId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> goods : Db.set("goods")) {
            if (!on(goods.get("open_warning")) || on(goods.get("is_del"))) {
                continue;
            }
            long stock = 0;
            for (Map<String, Object> inv : Db.set("inventory")) {
                if (sameGs1(inv.get("gs1_num"), goods.get("gs1_num"))
                        && (warehouseId == 0 || num(inv.get("warehouse_id")) == warehouseId)) {
                    stock += keep(inv);
                }
            }
            long lower = num(goods.get("lower_limit"));
            long upper = num(goods.get("upper_limit"));
            if (stock < lower || (upper > 0 && stock > upper)) {
                rows.add(Db.row("goods_id", goods.get("goods_id"), "goods_name", goods.get("goods_name"),
                        "goods_img", first(goods.get("goods_img")), "inventory_keep", stock, "lower_limit", lower, "upper_limit", upper));
            }
        }
        return rows;
    }

    /** One 1-based page (page, limit) of a list. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, StandInServer.Req req) {
        int limit = req.i("limit", 20);
        int from = Math.max(0, (req.i("page", 1) - 1) * limit);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size())));
    }

    static long keep(Map<String, Object> inv) {
        return num(inv.get("inventory_keep"));
    }

    static boolean sameGs1(Object a, Object b) {
        return a != null && b != null && !text(b).isEmpty() && num(a) == num(b);
    }

    /** A number from a JSON value or text (0 when there is none). */
    static long num(Object o) {
        try {
            return new BigDecimal(text(o).trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    private static boolean on(Object o) {
        return o != null && ("true".equals(String.valueOf(o)) || num(o) == 1);
    }

    /** The first picture of a comma list. */
    static String first(Object imgs) {
        String s = imgs == null ? "" : String.valueOf(imgs);
        return s.contains(",") ? s.substring(0, s.indexOf(',')) : s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** A date the app typed ("2027-3-5", "2027-03-05", "2027-03-05 00:00:00") as yyyy-MM-dd HH:mm:ss. */
    static String time(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(date.trim().length() > 10 ? "yyyy-M-d HH:mm:ss" : "yyyy-M-d");
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    /** The yyyy-MM-dd part of a date or time ("" stays ""). */
    static String day(String date) {
        return date.trim().isEmpty() ? "" : time(date).substring(0, Math.min(10, time(date).length()));
    }

    /** A batch as answered: its row plus goods_count, the stock it holds in all warehouses. */
    private static Map<String, Object> withStock(Map<String, Object> batch) {
        long stock = 0;
        for (Map<String, Object> inv : Db.set("inventory")) {
            if (String.valueOf(batch.get("batch_id")).equals(String.valueOf(inv.get("batch_id")))) {
                stock += keep(inv);
            }
        }
        Map<String, Object> out = new java.util.LinkedHashMap<>(batch);
        out.put("goods_count", stock);
        return out;
    }
}
