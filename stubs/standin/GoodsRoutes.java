/* Stand-in server (see StandInServer): goods classes, goods, barcode library and lookup (WP02, gateway goods of WP03, showapi). */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sets: "goods_classes" (goods_class_id, parent_id, class_name, sort, brand_id, ...), "goods" (the goods rows with
 * the JSON field names of the app's Goods beans; repertory is a plain field that stock-in, stocktake and orders
 * change; purchase_count and InComeAverage are the stock-in figures), "barcode_library" (templates of goods the
 * brand has not added yet, brand_id 0), "goods_sort" (per brand: 0 by name, 1 by sales), "price_changes" (one row
 * per UpdateGoods that changed a price; the price warnings are computed from it) and "showapi_barcodes" (the
 * outside barcode lookup's table). Sales figures are computed from the finished orders of the "orders" set; the
 * goods recently bound to RFID tags are read from the "rfid_tags" set (good_id, good_addtime).
 */
final class GoodsRoutes {

    private GoodsRoutes() {
    }

    static void register() {
        // ---- goods classes
        StandInServer.route("/api/Market/goods/GetGoodsClassList", req -> Db.ok("list", classes(brand(req))));
        StandInServer.route("/api/Market/goods/AddOrUpdateGoodsClass", req -> {
            String name = req.p("classname").trim();
            if (name.isEmpty()) {
                return Db.fail("请输入分类名称");
            }
            int brand = brand(req);
            for (Map<String, Object> c : classes(brand)) {
                if (name.equals(c.get("class_name")) && !req.p("goodsclassid").equals(String.valueOf(c.get("goods_class_id")))) {
                    return Db.fail("分类名称已存在");
                }
            }
            if (!req.p("goodsclassid").isEmpty()) {
                Map<String, Object> c = classRow(brand, req.i("goodsclassid", -1));
                if (c == null) {
                    return Db.fail("分类不存在");
                }
                c.put("class_name", name);
                return Db.ok();
            }
            int sort = 0;
            for (Map<String, Object> c : classes(brand)) {
                sort = Math.max(sort, num(c.get("sort")).intValue() + 1);
            }
            int id = Db.id();
            Db.add("goods_classes", "goods_class_id", id, "parent_id", 0, "is_root", 1, "is_second", 0, "class_name", name,
                    "vmall_id", 0, "brand_id", brand, "add_time", now(), "sort", sort, "TID", id);
            return Db.ok("goods_class_id", id);
        });
        StandInServer.route("/api/Market/goods/DeleteGoodsClass", req -> {
            int brand = brand(req);
            Map<String, Object> c = classRow(brand, req.i("classid", -1));
            if (c == null) {
                return Db.fail("分类不存在");
            }
            int id = num(c.get("goods_class_id")).intValue();
            for (Map<String, Object> g : goods(brand)) {
                if (inClass(g, id)) {
                    return Db.fail("该分类下还有商品，不能删除");
                }
            }
            Db.set("goods_classes").removeAll(Db.where("goods_classes", "parent_id", id));
            Db.set("goods_classes").remove(c);
            return Db.ok();
        });
        StandInServer.route("/api/Market/goods/SetGoodsClassSort", req -> {
            int brand = brand(req);
            String[] ids = req.p("classIds").split(",");
            for (String id : ids) {
                if (classRow(brand, parseInt(id)) == null) {
                    return Db.fail("分类不存在");
                }
            }
            for (int i = 0; i < ids.length; i++) {
                classRow(brand, parseInt(ids[i])).put("sort", i);
            }
            return Db.ok();
        });

        // ---- goods: lists and details
        StandInServer.route("/goods/list", req -> {
            int brand = brand(req);
            int classId = req.i("goods_class_id", 0);
            int state = req.i("goods_state", -1);
            String search = req.p("search").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : sorted(brand, goods(brand))) {
                if (classId != 0 && !inClass(g, classId)) {
                    continue;
                }
                if (state != -1 && num(g.get("goods_state")).intValue() != state) {
                    continue;
                }
                if (req.i("has_inventory", 0) == 1 && num(g.get("repertory")).intValue() <= 0) {
                    continue;
                }
                if (!req.p("is_check").isEmpty() && Boolean.TRUE.equals(g.get("is_check")) != "1".equals(req.p("is_check"))) {
                    continue;
                }
                if (!search.isEmpty() && !String.valueOf(g.get("goods_name")).contains(search)
                        && !String.valueOf(g.get("goods_num")).contains(search)) {
                    continue;
                }
                rows.add(g);
            }
            return Db.ok("count", rows.size(), "data", outAll(page(rows, req.i("page", 1) - 1, req.i("limit", 20))));
        });
        StandInServer.route("/goods/getgoodsdetail", req -> {
            Map<String, Object> g = goodsRow(brand(req), req.i("goods_id", -1));
            return g == null ? Db.fail("商品不存在") : Db.ok("data", out(g));
        });
        StandInServer.route("/api/Market/goods/GetGoodsDetail", req -> {
            Map<String, Object> g = goodsRow(brand(req), req.i("goodsid", -1));
            return g == null ? Db.fail("商品不存在") : Db.ok("info", Db.list(out(g)));
        });
        StandInServer.route("/api/Market/goods/GetGoodsList", req -> {
            int brand = brand(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : sorted(brand, goods(brand))) {
                if (!req.p("state").isEmpty() && !req.p("state").equals(String.valueOf(g.get("goods_state")))) {
                    continue;
                }
                if ("1".equals(req.p("repertory")) && num(g.get("repertory")).intValue() <= 0) {
                    continue;
                }
                rows.add(g);
            }
            if (!req.p("size").isEmpty()) {
                rows = page(rows, req.i("index", 0), req.i("size", 10));
            }
            return Db.ok("count", rows.size(), "list", outAll(rows));
        });
        StandInServer.route("/api/Market/goods/SearchGoodsList", req -> {
            int brand = brand(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : req.p("selectgoods").split(",")) {
                Map<String, Object> g = goodsRow(brand, parseInt(id));
                if (g != null && num(g.get("is_del")).intValue() == 0) {
                    rows.add(g);
                }
            }
            return Db.ok("count", rows.size(), "list", outAll(page(rows, req.i("index", 0), req.i("size", 10))));
        });
        StandInServer.route("/api/Market/goods/GetRecentBindEpcGoodsList", req -> {
            int brand = brand(req);
            List<Map<String, Object>> tags = new ArrayList<>(Db.set("rfid_tags"));
            tags.sort(Comparator.comparing(t -> String.valueOf(t.get("good_addtime"))));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = tags.size() - 1; i >= 0; i--) {
                Map<String, Object> g = goodsRow(brand, num(tags.get(i).get("good_id")).intValue());
                if (g != null && num(g.get("is_del")).intValue() == 0 && !rows.contains(g)) {
                    rows.add(g);
                }
            }
            return Db.ok("data", outAll(rows));
        });

        // ---- barcode lookup (own goods first, then the barcode library)
        StandInServer.route("/api/Market/goods/QueryGoodsFromLibary", req -> {
            String code = req.p("goodsnum").trim();
            List<Object> info = new ArrayList<>();
            if (!code.isEmpty()) {
                for (Map<String, Object> g : goods(brand(req))) {
                    if (code.equals(g.get("goods_num"))) {
                        info.add(out(g));
                    }
                }
                if (info.isEmpty()) {
                    Map<String, Object> t = Db.find("barcode_library", "goods_num", code);
                    if (t != null) {
                        info.add(t);
                    }
                }
            }
            return Db.ok("info", info);
        });

        // ---- goods: writes
        StandInServer.route("/api/Market/goods/AddGoods", req -> {
            int brand = brand(req);
            String refused = check(req, brand, -1);
            if (refused != null) {
                return Db.fail(refused);
            }
            int id = Db.id();
            Map<String, Object> g = Db.add("goods", "goods_id", id, "brand_id", brand, "goods_state", 1, "is_top", false,
                    "top_time", 0L, "is_del", 0, "is_check", true, "CheckRemark", "", "repertory", 0, "purchase_count", 0,
                    "InComeAverage", "0", "supplier_name", "", "rfid", "", "discount", 10, "add_time", now());
            write(g, req);
            return Db.ok("goodsId", id);
        });
        StandInServer.route("/api/Market/goods/UpdateGoods", req -> {
            int brand = brand(req);
            Map<String, Object> g = goodsRow(brand, req.i("goodsid", -1));
            if (g == null) {
                return Db.fail("商品不存在");
            }
            String refused = check(req, brand, num(g.get("goods_id")).intValue());
            if (refused != null) {
                return Db.fail(refused);
            }
            Object[] before = prices(g);
            write(g, req);
            Object[] after = prices(g);
            if (!java.util.Arrays.equals(before, after)) {
                Db.add("price_changes", "id", Db.id(), "goods_id", g.get("goods_id"), "brand_id", brand,
                        "old_origin_price", before[0], "old_goods_price", before[1], "old_member_price", before[2],
                        "origin_price", after[0], "goods_price", after[1], "member_price", after[2], "add_time", now());
            }
            return Db.ok();
        });
        StandInServer.route("/api/Market/goods/GoodsShelveById", req -> setField(req, "goodsId", "goods_state", 1));
        StandInServer.route("/api/Market/goods/GoodsUnShelveById", req -> setField(req, "goodsId", "goods_state", 0));
        StandInServer.route("/api/Market/goods/SetGoodsIsTop", req -> {
            Map<String, Object> g = goodsRow(brand(req), req.i("goods_id", -1));
            if (g == null) {
                return Db.fail("商品不存在");
            }
            boolean top = req.i("istop", 0) == 1;
            g.put("is_top", top);
            g.put("top_time", top ? System.nanoTime() : 0L);
            return Db.ok();
        });
        StandInServer.route("/api/Market/goods/SetGoodsDeleteState", req -> setField(req, "goodsid", "is_del", req.i("is_del", 1) == 0 ? 0 : 1));
        StandInServer.route("/api/Market/goods/UpGoodsRepertory", req -> {
            Map<String, Object> g = goodsRow(brand(req), req.i("goodsId", -1));
            if (g == null) {
                return Db.fail("商品不存在");
            }
            int n = req.i("Number", 0);
            int stock = num(g.get("repertory")).intValue() + (req.i("operation", 1) == 1 ? n : -n);
            if (stock < 0) {
                return Db.fail("库存不足");
            }
            g.put("repertory", stock);
            return Db.ok();
        });

        // ---- sort setting, export, price warnings
        StandInServer.route("/api/Market/goods/GetGoodsSort", req -> Db.ok("goods_sort", sortSetting(brand(req))));
        StandInServer.route("/api/Market/goods/SetGoodsSort", req -> {
            int brand = brand(req);
            Map<String, Object> s = Db.find("goods_sort", "brand_id", brand);
            if (s == null) {
                s = Db.add("goods_sort", "brand_id", brand);
            }
            s.put("goods_sort", req.i("sort", 0) == 0 ? 0 : 1);
            Map<String, Object> ok = Db.ok();
            ok.put("error", "设置成功");
            return ok;
        });
        StandInServer.route("/api/Market/goods/DownloadGoodsExcel", req -> excel(brand(req)));
        StandInServer.route("/v1/wms/goods.api/getpricewarning", req -> {
            int brand = brand(req);
            int classId = req.i("goods_class_id", 0);
            String name = req.p("goods_name").trim();
            Map<String, Object> store = storeOf(req.i("store_id", 0));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : goods(brand)) {
                Map<String, Object> change = lastPriceChange(g);
                double selling = num(g.get("goods_price")).doubleValue();
                double supply = num(g.get("InComeAverage")).doubleValue();
                if (change == null || selling >= supply || (classId != 0 && !inClass(g, classId))
                        || !String.valueOf(g.get("goods_name")).contains(name)) {
                    continue;
                }
                rows.add(Db.row("brandId", brand, "goodsId", g.get("goods_id"), "goodsImg", firstImg(g), "gs1Num", g.get("gs1_num"),
                        "goodsNum", g.get("goods_num"), "goodsName", g.get("goods_name"),
                        "gOriginPrice", change.get("old_origin_price"), "gGoodsPrice", change.get("old_goods_price"),
                        "gMemberPrice", change.get("old_member_price"), "storeId", store.get("store_id"),
                        "storeName", store.get("store_name"), "gcOriginPrice", change.get("origin_price"),
                        "gcGoodsPrice", change.get("goods_price"), "gcMemberPrice", change.get("member_price"),
                        "sellingPrice", selling, "supplyPrice", supply));
            }
            return Db.ok("count", rows.size(), "additional", "", "data", page(rows, req.i("page", 1) - 1, req.i("limit", 20)));
        });

        // ---- the outside barcode lookup (showapi 66-22) and the pictures of its table
        StandInServer.route("/66-22", req -> {
            // Only the code parameter is read and no showapi_appid or showapi_sign is checked, so
            // any caller gets the table's answer in this stub, unlike the public showapi service,
            // which turns down a call that lacks a valid app id and signature.
            Map<String, Object> b = Db.find("showapi_barcodes", "code", req.p("code").trim());
            if (b == null) {
                return Db.row("showapi_res_code", 0, "showapi_res_error", "",
                        "showapi_res_body", Db.row("ret_code", "-1", "remark", "查询不到该条码信息", "flag", "false"));
            }
            Map<String, Object> body = new LinkedHashMap<>(b);
            body.put("ret_code", "0");
            body.put("flag", "true");
            return Db.row("showapi_res_code", 0, "showapi_res_error", "", "showapi_res_body", body);
        });
        StandInServer.route("/showapi/img/6920000000017.jpg", req -> picture());
    }

    static void seed() {
        Db.add("goods_classes", "goods_class_id", 1, "parent_id", 0, "is_root", 1, "is_second", 0, "class_name", "饮料",
                "vmall_id", 0, "brand_id", Db.BRAND_ID, "add_time", "2026-01-01 09:00:00", "sort", 0, "TID", 1);
        Db.add("goods_classes", "goods_class_id", 2, "parent_id", 0, "is_root", 1, "is_second", 0, "class_name", "零食",
                "vmall_id", 0, "brand_id", Db.BRAND_ID, "add_time", "2026-01-01 09:00:00", "sort", 1, "TID", 2);
        seedGoods(1, "可口可乐330ml", "6901234567892", 3.00, 1, 120, 2.00, "可口可乐装瓶厂", "碳酸饮料，冷藏口感更佳");
        seedGoods(2, "乐事薯片", "6901234567908", 6.50, 2, 60, 4.50, "百事食品", "原味薯片 70g");
        seedGoods(3, "农夫山泉550ml", "6901234567915", 2.00, 1, 200, 1.20, "农夫山泉股份", "天然饮用水");
        // 薯片 are kept by batch with an expiry reminder 30 days ahead (shelf life 9 months)
        Map<String, Object> crisps = Db.find("goods", "goods_id", 2);
        crisps.put("use_batch", true);
        crisps.put("use_overdue", true);
        crisps.put("days_overdue", 30);
        crisps.put("shelf_life", 9);
        crisps.put("life_unit", 2);
        Db.add("barcode_library", "goods_id", 0, "brand_id", 0, "goods_num", "6901234567922", "gs1_num", 6901234567922L,
                "goods_name", "康师傅红烧牛肉面", "goods_price", 4.50, "origin_price", 4.50, "goods_explain", "经典桶装方便面",
                "days_overdue", 30, "shelf_life", 6, "life_unit", 2, "goods_img", "");
        Db.add("barcode_library", "goods_id", 0, "brand_id", 0, "goods_num", "6901234567939", "gs1_num", 6901234567939L,
                "goods_name", "旺旺雪饼", "goods_price", 8.80, "origin_price", 8.80, "goods_explain", "膨化米饼 150g",
                "days_overdue", 30, "shelf_life", 9, "life_unit", 2, "goods_img", "");
        Db.add("showapi_barcodes", "code", "6920000000017", "goodsName", "统一冰红茶", "spec", "500ml", "price", "3.50",
                "img", "https://route.showapi.com/showapi/img/6920000000017.jpg", "manuName", "统一企业（中国）投资有限公司",
                "trademark", "统一", "goodsType", "饮料", "sptmImg", "", "ycg", "中国", "engName", "Ice Tea", "note", "");
        Db.add("showapi_barcodes", "code", "6920000000024", "goodsName", "奥利奥夹心饼干", "spec", "97g", "price", "7.90",
                "img", "", "manuName", "亿滋食品企业管理（上海）有限公司", "trademark", "奥利奥", "goodsType", "饼干",
                "sptmImg", "", "ycg", "中国", "engName", "Oreo", "note", "");
        Db.add("showapi_barcodes", "code", "6920000000031", "goodsName", "德芙巧克力", "spec", "43g", "price", "",
                "img", "", "manuName", "玛氏食品（中国）有限公司", "trademark", "德芙", "goodsType", "糖果",
                "sptmImg", "", "ycg", "中国", "engName", "Dove", "note", "");
    }

    /** A seeded goods item: on shelf, checked, with stock in the default warehouse (repertory). */
    private static void seedGoods(int id, String name, String code, double price, int classId, int stock, double inPrice,
                                  String supplier, String explain) {
        Db.add("goods", "goods_id", id, "brand_id", Db.BRAND_ID, "goods_name", name, "goods_num", code,
                "gs1_num", Long.parseLong(code), "goods_class_id", classId, "goods_explain", explain,
                "origin_price", price, "goods_price", price, "discount", 10, "goods_img", "",
                "goods_state", 1, "is_top", false, "top_time", 0L, "is_del", 0, "is_check", true, "CheckRemark", "",
                "repertory", stock, "warehouse_id", 1, "open_warning", 1, "lower_limit", 10, "upper_limit", 500,
                "use_batch", false, "use_overdue", false, "days_overdue", 0, "shelf_life", 0, "life_unit", 3,
                "supplier_name", supplier, "purchase_count", stock, "InComeAverage", String.format(Locale.ROOT, "%.2f", inPrice),
                "rfid", "", "add_time", "2026-01-01 09:00:00");
    }

    // ------------------------------------------------------------------ helpers

    /** The brand a request names: brandid (legacy "S"), brandId, or the first part of the gateway brandtoken. */
    static int brand(StandInServer.Req req) {
        String b = req.p("brandid");
        if (b.isEmpty()) {
            b = req.p("brandId");
        }
        if (b.isEmpty() && !req.p("brandtoken").isEmpty()) {
            b = req.p("brandtoken").split("\\|")[0];
        }
        return parseInt(b.isEmpty() ? String.valueOf(Db.BRAND_ID) : b);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Number num(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The classes of a brand, by their sort position. */
    static List<Map<String, Object>> classes(int brand) {
        List<Map<String, Object>> out = new ArrayList<>(Db.where("goods_classes", "brand_id", brand));
        out.sort(Comparator.comparingInt(c -> num(c.get("sort")).intValue()));
        return out;
    }

    private static Map<String, Object> classRow(int brand, int id) {
        for (Map<String, Object> c : Db.where("goods_classes", "brand_id", brand)) {
            if (num(c.get("goods_class_id")).intValue() == id) {
                return c;
            }
        }
        return null;
    }

    /** A goods item of the brand (deleted ones too: the detail screen restores them), or null. */
    static Map<String, Object> goodsRow(int brand, int id) {
        for (Map<String, Object> g : Db.where("goods", "brand_id", brand)) {
            if (num(g.get("goods_id")).intValue() == id) {
                return g;
            }
        }
        return null;
    }

    /** The goods of a brand that are not deleted. */
    static List<Map<String, Object>> goods(int brand) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : Db.where("goods", "brand_id", brand)) {
            if (num(g.get("is_del")).intValue() == 0) {
                out.add(g);
            }
        }
        return out;
    }

    /** True when the goods item is in the class or in one of its child classes. */
    private static boolean inClass(Map<String, Object> g, int classId) {
        int id = num(g.get("goods_class_id")).intValue();
        if (id == classId) {
            return true;
        }
        Map<String, Object> c = Db.find("goods_classes", "goods_class_id", id);
        return c != null && num(c.get("parent_id")).intValue() == classId;
    }

    static int sortSetting(int brand) {
        Map<String, Object> s = Db.find("goods_sort", "brand_id", brand);
        return s == null ? 0 : num(s.get("goods_sort")).intValue();
    }

    /** Pinned goods first (last pinned on top), then by the brand's sort setting: name, or sales (most first). */
    private static List<Map<String, Object>> sorted(int brand, List<Map<String, Object>> rows) {
        final Collator names = Collator.getInstance(Locale.CHINA);
        Comparator<Map<String, Object>> by = Comparator.comparingLong(g -> -num(g.get("top_time")).longValue());
        if (sortSetting(brand) == 0) {
            by = by.thenComparing((a, b) -> names.compare(String.valueOf(a.get("goods_name")), String.valueOf(b.get("goods_name"))));
        } else {
            by = by.thenComparing(g -> -sales(g)[0]);
        }
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(by.thenComparingInt(g -> num(g.get("goods_id")).intValue()));
        return out;
    }

    private static <T> List<T> page(List<T> rows, int index, int size) {
        int from = Math.max(0, index) * Math.max(1, size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /**
     * Sales of a goods item from the finished orders (OrderState 4): {units, money}. Order lines are read from the
     * order rows' GoodsJson (GoodId, GoodsCount, Money or GoodsPrice), as the app's Order bean names them.
     */
    static double[] sales(Map<String, Object> g) {
        double units = 0;
        double money = 0;
        String id = String.valueOf(num(g.get("goods_id")).intValue());
        for (Map<String, Object> o : Db.set("orders")) {
            if (num(o.get("OrderState")).intValue() != 4 || !(o.get("GoodsJson") instanceof List)) {
                continue;
            }
            for (Object line : (List<?>) o.get("GoodsJson")) {
                if (line instanceof Map && id.equals(String.valueOf(num(((Map<?, ?>) line).get("GoodId")).intValue()))) {
                    Map<?, ?> l = (Map<?, ?>) line;
                    double count = num(l.get("GoodsCount")).doubleValue();
                    units += count;
                    money += l.get("Money") != null ? num(l.get("Money")).doubleValue() : count * num(l.get("GoodsPrice")).doubleValue();
                }
            }
        }
        return new double[]{units, money};
    }

    /** What the app reads of a goods row: the row plus its class name and sales figures. */
    static Map<String, Object> out(Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>(g);
        m.remove("top_time");
        Map<String, Object> c = Db.find("goods_classes", "goods_class_id", g.get("goods_class_id"));
        m.put("goods_class_name", c == null ? "" : c.get("class_name"));
        double[] s = sales(g);
        m.put("goods_sales", (int) s[0]);
        m.put("volume", (int) s[0]);
        m.put("SalesAverage", String.format(Locale.ROOT, "%.2f", s[0] == 0 ? 0 : s[1] / s[0]));
        m.put("deficit", 0);
        return m;
    }

    private static List<Object> outAll(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : rows) {
            out.add(out(g));
        }
        return out;
    }

    /** The refusal of an add or edit form, or null: the app checks name and prices, the server the barcode. */
    private static String check(StandInServer.Req req, int brand, int selfId) {
        if (req.p("goodsname").trim().isEmpty()) {
            return "请输入商品名称";
        }
        if (num(req.p("origin_price")).doubleValue() < 0.01) {
            return "请输入商品原价";
        }
        String code = req.p("goodsnum").trim();
        if (code.isEmpty()) {
            return "请扫描或输入商品条码";
        }
        for (Map<String, Object> g : goods(brand)) {
            if (code.equals(g.get("goods_num")) && num(g.get("goods_id")).intValue() != selfId) {
                return "此商品已添加";
            }
        }
        return null;
    }

    /** Writes the fields of the AddGoods / UpdateGoods form into a goods row. */
    private static void write(Map<String, Object> g, StandInServer.Req req) {
        double origin = num(req.p("origin_price")).doubleValue();
        String code = req.p("goodsnum").trim();
        g.put("goods_name", req.p("goodsname").trim());
        g.put("goods_explain", req.p("goodsexplain"));
        g.put("goods_num", code);
        g.put("gs1_num", code.matches("[0-9]{1,18}") ? Long.parseLong(code) : 2000000000000L + num(g.get("goods_id")).longValue());
        g.put("goods_class_id", req.i("goodsclassid", 0));
        g.put("origin_price", origin);
        g.put("goods_price", req.p("goodsprice").trim().isEmpty() ? origin : num(req.p("goodsprice")).doubleValue());
        g.put("member_price", req.p("member_price").trim().isEmpty() ? null : num(req.p("member_price")).doubleValue());
        g.put("open_warning", req.i("open_warning", 0));
        g.put("lower_limit", req.i("open_warning", 0) == 1 ? req.i("lower_limit", 0) : 0);
        g.put("upper_limit", req.i("open_warning", 0) == 1 ? req.i("upper_limit", 0) : 0);
        g.put("use_batch", req.i("use_batch", 0) == 1);
        boolean overdue = req.i("use_overdue", 0) == 1;
        g.put("use_overdue", overdue);
        g.put("days_overdue", overdue ? req.i("days_overdue", 0) : 0);
        g.put("shelf_life", overdue ? req.i("shelf_life", 0) : 0);
        g.put("life_unit", overdue ? req.i("life_unit", 3) : 3);
        g.put("goods_img", req.p("goodsimg"));
    }

    /** Origin, selling and member price; a goods item without its own member price sells to members at the origin price. */
    private static Object[] prices(Map<String, Object> g) {
        return new Object[]{g.get("origin_price"), g.get("goods_price"),
                g.get("member_price") == null ? g.get("origin_price") : g.get("member_price")};
    }

    private static Map<String, Object> setField(StandInServer.Req req, String idKey, String field, Object value) {
        Map<String, Object> g = goodsRow(brand(req), req.i(idKey, -1));
        if (g == null) {
            return Db.fail("商品不存在");
        }
        g.put(field, value);
        return Db.ok();
    }

    private static Map<String, Object> lastPriceChange(Map<String, Object> g) {
        List<Map<String, Object>> changes = Db.where("price_changes", "goods_id", g.get("goods_id"));
        return changes.isEmpty() ? null : changes.get(changes.size() - 1);
    }

    /** The store a price warning is shown for: the one asked for, or all stores (store_id 0). */
    private static Map<String, Object> storeOf(int storeId) {
        if (storeId != 0) {
            Map<String, Object> s = Db.find("stores", "store_id", storeId);
            if (s != null) {
                return s;
            }
        }
        return Db.row("store_id", 0, "store_name", "全部门店");
    }

    private static String firstImg(Map<String, Object> g) {
        String img = String.valueOf(g.get("goods_img") == null ? "" : g.get("goods_img"));
        return img.isEmpty() ? "" : img.split(",")[0];
    }

    /** A small JPEG picture (a goods photo of the outside lookup's table). */
    private static byte[] picture() throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, y < 32 ? 0xC8102E : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The goods list of a brand as an Excel 2003 XML workbook (opens as .xls). */
    private static byte[] excel(int brand) {
        StringBuilder x = new StringBuilder();
        x.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n")
                .append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" ")
                .append("xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Worksheet ss:Name=\"商品报表\">\n<Table>\n");
        row(x, "商品名称", "商品条码", "商品分类", "原价", "售价", "会员价", "库存", "销量", "状态");
        for (Map<String, Object> g : sorted(brand, goods(brand))) {
            Map<String, Object> o = out(g);
            row(x, o.get("goods_name"), o.get("goods_num"), o.get("goods_class_name"), o.get("origin_price"),
                    o.get("goods_price"), o.get("member_price") == null ? "" : o.get("member_price"), o.get("repertory"),
                    o.get("goods_sales"), num(o.get("goods_state")).intValue() == 1 ? "售卖中" : "已下架");
        }
        x.append("</Table>\n</Worksheet>\n</Workbook>\n");
        return x.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void row(StringBuilder x, Object... cells) {
        x.append("<Row>");
        for (Object c : cells) {
            boolean number = c instanceof Number;
            x.append("<Cell><Data ss:Type=\"").append(number ? "Number" : "String").append("\">")
                    .append(String.valueOf(c).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</Data></Cell>");
        }
        x.append("</Row>\n");
    }
}
