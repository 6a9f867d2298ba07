/*
 * Stand-in server (see StandInServer): stock-in (purchase) bills, suppliers and the last purchase price (WP04).
 * One set of bills backs both the gateway view (wms/supply*) and the legacy one (Inventory/GetWarehouseList).
 * Booking a bill in puts each line's count into a batch of the default warehouse through WmsRoutes.change()
 * (log type 1); voiding it takes the counts out again (log type 2).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StockInRoutes {

    private StockInRoutes() {
    }

    static void register() {
        StandInServer.route("/wms/supply", req -> {
            String search = req.p("bill_remark");
            String start = WmsRoutes.day(req.p("start_time"));
            String end = WmsRoutes.day(req.p("end_time"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> bill : Db.set("stockin_bills")) {
                String day = WmsRoutes.day(String.valueOf(bill.get("bill_time")));
                if ((search.isEmpty() || matches(bill, search))
                        && (req.p("employee_id").isEmpty() || req.p("employee_id").equals(String.valueOf(bill.get("sponsor_user_id"))))
                        && (start.isEmpty() || day.compareTo(start) >= 0)
                        && (end.isEmpty() || day.compareTo(end) <= 0)
                        && (req.p("state").isEmpty() || req.p("state").equals(String.valueOf(bill.get("into_status"))))) {
                    rows.add(bill);
                }
            }
            rows.sort((a, b) -> {
                int byTime = String.valueOf(b.get("bill_time")).compareTo(String.valueOf(a.get("bill_time")));
                return byTime != 0 ? byTime : Integer.compare((Integer) b.get("bill_id"), (Integer) a.get("bill_id"));
            });
            return Db.ok("count", rows.size(), "data", WmsRoutes.page(rows, req));
        });

        // 新建采购单并入库
        StandInServer.route("/wms/supply/add", req -> {
            List<?> lines = StandInServer.GSON.fromJson(req.p("goods_json"), List.class);
            if (lines == null || lines.isEmpty()) {
                return Db.fail("请选择商品");
            }
            Map<String, Object> supplier = Db.find("suppliers", "supplier_id", req.p("out_warehouse_id"));
            if (supplier == null) {
                return Db.fail("请选择供应商");
            }
            Map<String, Object> warehouse = WmsRoutes.warehouse(req.i("into_warehouse_id", 0));
            if (warehouse == null) {
                return Db.fail("仓库不存在");
            }
            List<Map<String, Object>> goodsOfLines = new ArrayList<>();
            for (Object o : lines) {
                Map<?, ?> line = (Map<?, ?>) o;
                Map<String, Object> goods = WmsRoutes.goodsByGs1(line.get("gs1_num"));
                if (goods == null) {
                    return Db.fail("商品不存在");
                }
                if (WmsRoutes.num(line.get("goods_count")) <= 0) {
                    return Db.fail("数量必须大于0");
                }
                goodsOfLines.add(goods);
            }
            String time = WmsRoutes.now();
            String billTime = req.p("bill_time").trim().length() == 10 ? req.p("bill_time").trim() + time.substring(10) : req.p("bill_time");
            Map<String, Object> bill = book(lines, goodsOfLines, supplier, warehouse, billTime, time, req.p("bill_remark"),
                    req.i("employee_id", 0), req.p("employee_name"));
            bill.put("bill_type", req.i("bill_type", 1));
            bill.put("check_status", req.i("check_status", 6));
            return Db.ok("data", Db.row("bill_id", bill.get("bill_id"), "bill_number", bill.get("bill_number")));
        });

        StandInServer.route("/wms/supply/detail", req -> {
            Map<String, Object> bill = Db.find("stockin_bills", "bill_id", req.p("bill_id"));
            return bill == null ? Db.fail("采购单不存在") : Db.ok("type", "", "data", bill);
        });

        // 改采购单状态；7 = 作废，退回入库的数量
        StandInServer.route("/wms/supply/status", req -> {
            Map<String, Object> bill = Db.find("stockin_bills", "bill_id", req.p("bill_id"));
            if (bill == null) {
                return Db.fail("采购单不存在");
            }
            if (req.i("check_status", 0) != 7) {
                bill.put("check_status", req.i("check_status", 0));
                return Db.ok("msg", "操作成功");
            }
            String refused = obsolete(bill, req.i("employee_id", 0), req.p("employee_name"));
            return refused != null ? Db.fail(refused) : Db.ok("msg", "作废成功");
        });

        // 旧版作废接口
        StandInServer.route("/api/Market/Inventory/Obsolete", req -> {
            Map<String, Object> bill = Db.find("stockin_bills", "bill_id", req.p("p_id"));
            if (bill == null) {
                return Db.fail("采购单不存在");
            }
            String refused = obsolete(bill, 0, req.p("delete_operator"));
            return refused != null ? Db.fail(refused) : Db.ok();
        });

        // 商品最近一次入库单价（不算作废的采购单）
        StandInServer.route("/api/Market/Inventory/GetLastInPrice", req -> {
            String price = "0";
            String lastTime = "";
            for (Map<String, Object> bill : Db.set("stockin_bills")) {
                if (WmsRoutes.num(bill.get("check_status")) == 7 || String.valueOf(bill.get("add_time")).compareTo(lastTime) < 0) {
                    continue;
                }
                for (Object o : (List<?>) bill.get("details")) {
                    Map<?, ?> d = (Map<?, ?>) o;
                    if (String.valueOf(d.get("goods_id")).equals(req.p("goods_id"))) {
                        price = String.valueOf(d.get("unit_price"));
                        lastTime = String.valueOf(bill.get("add_time"));
                    }
                }
            }
            return Db.ok("lastInPrice", price);
        });

        // 旧版入库单搜索（单号、备注、供应商、商品名）
        StandInServer.route("/api/Market/Inventory/GetWarehouseList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> bill : Db.set("stockin_bills")) {
                if (req.p("search_value").isEmpty() || matches(bill, req.p("search_value"))) {
                    StringBuilder imgs = new StringBuilder();
                    for (Object o : (List<?>) bill.get("details")) {
                        String img = String.valueOf(((Map<?, ?>) o).get("goods_img"));
                        if (!img.isEmpty()) {
                            imgs.append(imgs.length() > 0 ? "," : "").append(img);
                        }
                    }
                    rows.add(0, Db.row("TID", bill.get("bill_id"), "p_id", String.valueOf(bill.get("bill_id")), "brand_id", Db.BRAND_ID,
                            "supplier_id", bill.get("out_warehouse_id"), "batch_number", bill.get("bill_number"),
                            "add_time", bill.get("add_time"), "remark", bill.get("bill_remark"), "totalInCount", bill.get("goods_count"),
                            "totalInPrice", String.valueOf(bill.get("total_price")), "goodsImgs", imgs.toString(),
                            "stock_number", bill.get("bill_number"), "operator_name", bill.get("sponsor_user_name"),
                            "state", WmsRoutes.num(bill.get("check_status")) == 7 ? 2 : 1, "supplier_name", bill.get("out_warehouse_name")));
                }
            }
            int size = req.i("size", 20);
            int from = Math.max(0, req.i("index", 0) * size);
            return Db.ok("count", rows.size(), "data", new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        });

        StandInServer.route("/api/Market/goods/GetSupplierList", req -> {
            List<Map<String, Object>> rows = Db.set("suppliers");
            int size = req.i("size", 10);
            int from = Math.max(0, req.i("index", 0) * size);
            return Db.ok("count", rows.size(), "list", new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        });

        StandInServer.route("/api/Market/goods/AddSupplier", req -> {
            if (req.p("supplier_name").trim().isEmpty()) {
                return Db.fail("公司名称不能为空");
            }
            Map<String, Object> s = Db.add("suppliers", "supplier_id", Db.id(), "supplier_name", req.p("supplier_name"),
                    "supplier_linkman", req.p("supplier_linkman"), "supplier_tel", req.p("supplier_tel"), "brand_id", Db.BRAND_ID);
            return Db.ok("supplier_id", s.get("supplier_id"));
        });

        StandInServer.route("/api/Market/goods/UpdateSupplier", req -> {
            Map<String, Object> s = Db.find("suppliers", "supplier_id", req.p("supplier_id"));
            if (s == null) {
                return Db.fail("供应商不存在");
            }
            if (req.p("supplier_name").trim().isEmpty()) {
                return Db.fail("公司名称不能为空");
            }
            s.put("supplier_name", req.p("supplier_name"));
            for (String key : new String[]{"supplier_linkman", "supplier_tel"}) {
                if (req.params.containsKey(key)) {
                    s.put(key, req.p(key));
                }
            }
            return Db.ok();
        });

        StandInServer.route("/api/Market/goods/DeleteSupplier", req -> {
            Map<String, Object> s = Db.find("suppliers", "supplier_id", req.p("supplier_id"));
            if (s == null) {
                return Db.fail("供应商不存在");
            }
            Db.set("suppliers").remove(s);
            return Db.ok();
        });
    }

    /**
     * Two suppliers, and two bills of them (two days ago and today, at midnight so that a bill booked in a run is
     * the later one) that booked in part of the seeded stock: the lines are first taken back out of the opening
     * stock silently, so goods.repertory stays as seeded.
     */
    static void seed() {
        Map<String, Object> drinks = Db.add("suppliers", "supplier_id", 1, "supplier_name", "广州饮品批发部", "supplier_linkman", "陈经理",
                "supplier_tel", "13500000001", "brand_id", Db.BRAND_ID);
        Map<String, Object> snacks = Db.add("suppliers", "supplier_id", 2, "supplier_name", "乐事食品专营", "supplier_linkman", "刘经理",
                "supplier_tel", "13500000002", "brand_id", Db.BRAND_ID);
        seedBill(drinks, 2, "周一补货", 0, "老板", 1, 24, 3, 48);
        seedBill(snacks, 0, "薯片补货", 2, "王理货", 2, 20);
    }

    /** A seeded bill of the given day (days ago), lines as goods id, count pairs, at the goods' average purchase price. */
    private static void seedBill(Map<String, Object> supplier, int daysAgo, String remark, int employeeId, String employeeName,
                                 Object... lines) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 00:00:00";
        Map<String, Object> warehouse = WmsRoutes.warehouse(0);
        List<Object> json = new ArrayList<>();
        List<Map<String, Object>> goodsOfLines = new ArrayList<>();
        for (int i = 0; i + 1 < lines.length; i += 2) {
            Map<String, Object> goods = Db.find("goods", "goods_id", lines[i]);
            if (goods == null) {
                return;
            }
            long n = ((Number) lines[i + 1]).longValue();
            Map<String, Object> inv = WmsRoutes.inventory(warehouse, WmsRoutes.batch(goods, WmsRoutes.NO_EXPIRY, "", "", "", 1, ""));
            inv.put("inventory_keep", WmsRoutes.keep(inv) - n);
            goods.put("purchase_count", WmsRoutes.num(goods.get("purchase_count")) - n);
            goodsOfLines.add(goods);
            double price = goods.get("InComeAverage") == null ? 0 : Double.parseDouble(String.valueOf(goods.get("InComeAverage")));
            json.add(Db.row("goods_count", n, "unit_price", price, "total_price", n * price,
                    "gs1_num", goods.get("gs1_num"), "expiry_time", WmsRoutes.NO_EXPIRY, "shelf_life", 1, "life_unit", "3",
                    "batch_source_str", "99991231"));
        }
        book(json, goodsOfLines, supplier, warehouse, time, time, remark, employeeId, employeeName);
    }

    /**
     * Books a bill in: per line a batch (or the batch of the same expiry), its inventory row in the warehouse
     * raised by the count (log type 1), and the goods' purchase figures. Lines are the goods_json objects,
     * already checked, with their goods.
     */
    static Map<String, Object> book(List<?> lines, List<Map<String, Object>> goodsOfLines, Map<String, Object> supplier,
                                    Map<String, Object> warehouse, String billTime, String time, String remark,
                                    int employeeId, String employeeName) {
        int billId = Db.id();
        String billNumber = "CG" + time.replaceAll("[^0-9]", "") + billId;
        List<Object> details = new ArrayList<>();
        long count = 0;
        double total = 0;
        for (int i = 0; i < lines.size(); i++) {
            Map<?, ?> line = (Map<?, ?>) lines.get(i);
            Map<String, Object> goods = goodsOfLines.get(i);
            long n = WmsRoutes.num(line.get("goods_count"));
            double unit = Double.parseDouble(WmsRoutes.text(line.get("unit_price")).isEmpty() ? "0" : WmsRoutes.text(line.get("unit_price")));
            Map<String, Object> batch = WmsRoutes.batch(goods, WmsRoutes.text(line.get("expiry_time")), WmsRoutes.text(line.get("creation_time")),
                    WmsRoutes.text(line.get("shelf_life")), WmsRoutes.text(line.get("life_unit")), 1, WmsRoutes.text(line.get("batch_source_str")));
            Map<String, Object> inv = WmsRoutes.inventory(warehouse, batch);
            WmsRoutes.change(inv, n, 1, billNumber, time);
            purchased(goods, n, unit);
            double lineTotal = line.get("total_price") == null ? n * unit : Double.parseDouble(WmsRoutes.text(line.get("total_price")));
            details.add(Db.row("bill_id", Db.id(), "goods_id", goods.get("goods_id"), "gs1_num", batch.get("gs1_num"),
                    "goods_img", WmsRoutes.first(goods.get("goods_img")), "goods_name", goods.get("goods_name"),
                    "goods_count", n, "unit_price", unit, "total_price", lineTotal, "expiry_time", batch.get("expiry_time"),
                    "batch_id", batch.get("batch_id"), "inventory_id", inv.get("inventory_id")));
            count += n;
            total += lineTotal;
        }
        return Db.add("stockin_bills", "bill_id", billId, "bill_number", billNumber, "bill_time", billTime,
                "bill_remark", remark, "bill_type", 1, "old_bill_id", 0,
                "out_warehouse_id", supplier.get("supplier_id"), "out_warehouse_name", supplier.get("supplier_name"),
                "into_warehouse_id", warehouse.get("warehouse_id"), "into_warehouse_name", warehouse.get("warehouse_name"),
                "sponsor_user_id", employeeId, "sponsor_user_name", employeeName, "add_time", time,
                "check_status", 6, "check_user_id", 0, "check_user_name", "", "check_time", "",
                "into_status", 3, "goods_count", count, "total_price", total, "details", details, "brand_id", Db.BRAND_ID);
    }

    /** Voids a bill: takes each line's count out of its inventory row again (log type 2). A refusal text, or null. */
    private static String obsolete(Map<String, Object> bill, int employeeId, String employeeName) {
        if (WmsRoutes.num(bill.get("check_status")) == 7) {
            return "该采购单已作废";
        }
        List<?> details = (List<?>) bill.get("details");
        for (Object o : details) {
            Map<?, ?> d = (Map<?, ?>) o;
            Map<String, Object> inv = Db.find("inventory", "inventory_id", d.get("inventory_id"));
            if (inv == null || WmsRoutes.keep(inv) < WmsRoutes.num(d.get("goods_count"))) {
                return "库存不足，无法作废";
            }
        }
        for (Object o : details) {
            Map<?, ?> d = (Map<?, ?>) o;
            WmsRoutes.change(Db.find("inventory", "inventory_id", d.get("inventory_id")), -WmsRoutes.num(d.get("goods_count")), 2,
                    String.valueOf(bill.get("bill_number")));
            Map<String, Object> goods = Db.find("goods", "goods_id", d.get("goods_id"));
            if (goods != null) {
                purchased(goods, -WmsRoutes.num(d.get("goods_count")), ((Number) d.get("unit_price")).doubleValue());
            }
        }
        bill.put("check_status", 7);
        bill.put("check_user_id", employeeId);
        bill.put("check_user_name", employeeName);
        bill.put("check_time", WmsRoutes.now());
        return null;
    }

    /** The goods' stock-in figures: purchase_count and InComeAverage (the average purchase price, 参考进货价). */
    private static void purchased(Map<String, Object> goods, long count, double unitPrice) {
        long before = WmsRoutes.num(goods.get("purchase_count"));
        double average = goods.get("InComeAverage") == null ? 0 : Double.parseDouble(String.valueOf(goods.get("InComeAverage")));
        long after = before + count;
        double sum = average * before + unitPrice * count;
        goods.put("purchase_count", after);
        goods.put("InComeAverage", String.format(Locale.ROOT, "%.2f", after > 0 ? sum / after : 0));
    }

    /** A search text found in the bill number, remark, supplier or a goods name. */
    private static boolean matches(Map<String, Object> bill, String text) {
        StringBuilder all = new StringBuilder();
        all.append(bill.get("bill_number")).append('\n').append(bill.get("bill_remark")).append('\n').append(bill.get("out_warehouse_name"));
        for (Object o : (List<?>) bill.get("details")) {
            all.append('\n').append(((Map<?, ?>) o).get("goods_name"));
        }
        return all.toString().contains(text.trim());
    }
}
