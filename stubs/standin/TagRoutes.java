/* Stand-in server (see StandInServer): goods tags (RFID/EPC): tag classes, registering, binding to goods and batches, unbinding, lookup (the tag endpoints of WP03). */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sets: "rfid_tag_classes" (tag_class_id, tag_class_name, tag_colour without '#', tag_all_number = the number of
 * tags a group of that class holds, brand_id) and "rfid_tags" (one row per tag group, found by the code of its
 * tags, field "rfid"; the fields of the app's TagBean: id, tag_class_id, tag_group_id = brand id + group number,
 * tag_all_number, tag_use_number (tags used up), brand_id, tag_add_user_id, tag_addtime, good_id (0 = not bound),
 * good_add_user_id, good_addtime, batch_id, shop_id). The bound goods' name, price and picture, the class name and
 * colour and the batch dates are read from the goods, class and batch sets when a tag is answered, so a tag
 * always shows its goods as they are now. A tag is "in use" (GetRFIDList use=2) while it is bound to a goods
 * item, "unused" (use=1) otherwise; binding needs tags left (tag_all_number > tag_use_number).
 */
final class TagRoutes {

    private TagRoutes() {
    }

    static void register() {
        // 添加标签：扫到的标签编码登记为本商户的一组新标签（归入第一个标签分类）
        StandInServer.route("/api/Market/RFID/AddRFID", req -> {
            int brand = GoodsRoutes.brand(req);
            String code = req.p("rfid").trim();
            if (code.isEmpty()) {
                return Db.fail("请重新扫描标签");
            }
            if (Db.find("rfid_tags", "rfid", code) != null) {
                return Db.fail("该标签已添加");
            }
            List<Map<String, Object>> classes = Db.where("rfid_tag_classes", "brand_id", brand);
            if (classes.isEmpty()) {
                return Db.fail("暂无标签分类");
            }
            int id = Db.id();
            Map<String, Object> tag = tag(id, code, classes.get(0), brand, user(req), now());
            Db.set("rfid_tags").add(tag);
            return Db.ok("id", id);
        });

        StandInServer.route("/api/Market/RFID/GetRFIDDetail", req -> {
            Map<String, Object> tag = tagRow(GoodsRoutes.brand(req), req.i("id", -1));
            return tag == null ? Db.fail("标签不存在") : Db.ok("data", Db.list(out(tag)));
        });

        // 标签列表：按分类分组；use "" 全部，"1" 未使用（未绑定商品），"2" 已使用（已绑定商品）
        StandInServer.route("/api/Market/RFID/GetRFIDList", req -> {
            int brand = GoodsRoutes.brand(req);
            String use = req.p("use");
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> c : Db.where("rfid_tag_classes", "brand_id", brand)) {
                List<Object> tags = new ArrayList<>();
                for (Map<String, Object> t : Db.where("rfid_tags", "brand_id", brand)) {
                    boolean bound = bound(t);
                    if (same(t.get("tag_class_id"), c.get("tag_class_id"))
                            && (use.isEmpty() || ("1".equals(use) && !bound) || ("2".equals(use) && bound))) {
                        tags.add(out(t));
                    }
                }
                if (!tags.isEmpty()) {
                    groups.add(Db.row("tagClassId", String.valueOf(c.get("tag_class_id")), "tagClassName", c.get("tag_class_name"),
                            "tagColour", c.get("tag_colour"), "RFIDCount", tags.size(), "RFID", tags));
                }
            }
            return Db.ok("count", groups.size(), "list", groups);
        });

        // 扫码识别标签：本商户的标签回 id；否则 msg 为 -1（别家的标签）、-2（未登记）、-3（标签已用完），state 为说明
        StandInServer.route("/api/Market/RFID/ValidateRFID", req -> {
            Map<String, Object> tag = Db.find("rfid_tags", "rfid", req.p("rfid").trim());
            if (tag == null) {
                return refusal(-2, "标签未登记");
            }
            if (!same(tag.get("brand_id"), GoodsRoutes.brand(req))) {
                return refusal(-1, "该标签不属于本商户");
            }
            if (left(tag) <= 0) {
                return refusal(-3, "标签已用完");
            }
            return Db.ok("id", tag.get("id"));
        });

        // 标签绑定商品和批次
        StandInServer.route("/epc/tagbindgoodsandbatch", req -> {
            int brand = GoodsRoutes.brand(req);
            Map<String, Object> tag = tagRow(brand, req.i("id", -1));
            if (tag == null) {
                return Db.fail("标签不存在");
            }
            Map<String, Object> goods = GoodsRoutes.goodsRow(brand, req.i("goods_id", -1));
            if (goods == null || GoodsRoutes.num(goods.get("is_del")).intValue() != 0) {
                return Db.fail("商品不存在");
            }
            Map<String, Object> batch = Db.find("batches", "batch_id", req.p("batch_id").trim());
            if (batch == null || !WmsRoutes.sameGs1(batch.get("gs1_num"), goods.get("gs1_num"))) {
                return Db.fail("该商品没有此批次");
            }
            if (left(tag) <= 0) {
                return Db.fail("标签已用完");
            }
            if (bound(tag)) {
                return Db.fail("该标签已绑定商品，请先解绑");
            }
            tag.put("good_id", GoodsRoutes.num(goods.get("goods_id")).intValue());
            tag.put("batch_id", batch.get("batch_id"));
            tag.put("good_add_user_id", user(req));
            tag.put("good_addtime", now());
            Map<String, Object> ok = Db.ok("data", out(tag));
            ok.put("msg", "绑定成功");
            return ok;
        });

        // 解绑：标签回到未绑定商品的状态
        StandInServer.route("/v1/epc.api/unbind", req -> {
            Map<String, Object> tag = tagRow(GoodsRoutes.brand(req), req.i("id", -1));
            if (tag == null) {
                return Db.fail("标签不存在");
            }
            if (!bound(tag)) {
                return Db.fail("该标签未绑定商品");
            }
            tag.put("good_id", 0);
            tag.put("batch_id", "");
            tag.put("good_add_user_id", 0);
            tag.put("good_addtime", "");
            Map<String, Object> ok = Db.ok();
            ok.put("msg", "解绑成功");
            return ok;
        });
    }

    /**
     * Two tag classes; three tag groups: one bound to 可口可乐330ml and its (seeded) batch, one unbound, one whose
     * tags are all used up.
     */
    static void seed() {
        Map<String, Object> red = Db.add("rfid_tag_classes", "tag_class_id", 1, "tag_class_name", "红色标签",
                "tag_colour", "E74C3C", "tag_all_number", 100, "brand_id", Db.BRAND_ID);
        Map<String, Object> blue = Db.add("rfid_tag_classes", "tag_class_id", 2, "tag_class_name", "蓝色标签",
                "tag_colour", "3498DB", "tag_all_number", 50, "brand_id", Db.BRAND_ID);
        int owner = GoodsRoutes.num(Db.set("users").get(0).get("user_id")).intValue();
        Map<String, Object> cola = tag(1, "E2801170000002011A2B3C01", red, Db.BRAND_ID, owner, "2026-01-02 09:00:00");
        cola.put("tag_use_number", 12);
        Map<String, Object> goods = GoodsRoutes.goodsRow(Db.BRAND_ID, 1);
        for (Map<String, Object> b : Db.set("batches")) {
            if (goods != null && WmsRoutes.sameGs1(b.get("gs1_num"), goods.get("gs1_num"))) {
                cola.put("good_id", 1);
                cola.put("batch_id", b.get("batch_id"));
                cola.put("good_add_user_id", owner);
                cola.put("good_addtime", "2026-01-05 10:00:00");
                break;
            }
        }
        Db.set("rfid_tags").add(cola);
        Db.set("rfid_tags").add(tag(2, "E2801170000002011A2B3C02", red, Db.BRAND_ID, owner, "2026-01-02 09:00:00"));
        Map<String, Object> usedUp = tag(3, "E2801170000002011A2B3C03", blue, Db.BRAND_ID, owner, "2026-01-03 09:00:00");
        usedUp.put("tag_use_number", 50);
        Db.set("rfid_tags").add(usedUp);
    }

    // ------------------------------------------------------------------ helpers

    /** A new, unbound tag group of a class. */
    private static Map<String, Object> tag(int id, String code, Map<String, Object> tagClass, int brand, int userId, String time) {
        return Db.row("id", id, "rfid", code, "tag_class_id", tagClass.get("tag_class_id"),
                "tag_group_id", Long.parseLong(brand + String.format(Locale.ROOT, "%04d", id)),
                "tag_all_number", tagClass.get("tag_all_number"), "tag_use_number", 0, "brand_id", brand,
                "tag_add_user_id", userId, "tag_addtime", time,
                "good_id", 0, "good_add_user_id", 0, "good_addtime", "", "batch_id", "", "shop_id", 0);
    }

    private static Map<String, Object> tagRow(int brand, int id) {
        for (Map<String, Object> t : Db.where("rfid_tags", "brand_id", brand)) {
            if (GoodsRoutes.num(t.get("id")).intValue() == id) {
                return t;
            }
        }
        return null;
    }

    /** What the app reads of a tag (TagBean): the row plus its class, its goods as they are now and its batch. */
    private static Map<String, Object> out(Map<String, Object> t) {
        Map<String, Object> m = new LinkedHashMap<>(t);
        m.remove("rfid");
        Map<String, Object> c = Db.find("rfid_tag_classes", "tag_class_id", t.get("tag_class_id"));
        m.put("tag_class_name", c == null ? "" : c.get("tag_class_name"));
        m.put("tag_colour", c == null ? "999999" : c.get("tag_colour"));
        Map<String, Object> g = bound(t) ? GoodsRoutes.goodsRow(GoodsRoutes.num(t.get("brand_id")).intValue(),
                GoodsRoutes.num(t.get("good_id")).intValue()) : null;
        m.put("goods_name", g == null ? "" : g.get("goods_name"));
        m.put("goods_price", g == null ? "" : String.format(Locale.ROOT, "%.2f", GoodsRoutes.num(g.get("goods_price")).doubleValue()));
        m.put("goods_img", g == null ? "" : WmsRoutes.first(g.get("goods_img")));
        Map<String, Object> b = bound(t) ? Db.find("batches", "batch_id", t.get("batch_id")) : null;
        m.put("use_batch", b != null);
        m.put("creation_time", b == null ? "" : b.get("creation_time"));
        m.put("expiry_time", b == null ? "" : b.get("expiry_time"));
        return m;
    }

    private static boolean bound(Map<String, Object> t) {
        return GoodsRoutes.num(t.get("good_id")).intValue() != 0;
    }

    /** Tags of the group not used up yet. */
    private static int left(Map<String, Object> t) {
        return GoodsRoutes.num(t.get("tag_all_number")).intValue() - GoodsRoutes.num(t.get("tag_use_number")).intValue();
    }

    private static boolean same(Object a, Object b) {
        return GoodsRoutes.num(a).intValue() == GoodsRoutes.num(b).intValue();
    }

    /** ValidateRFID's refusal: msg is a number there, state the text. */
    private static Map<String, Object> refusal(int code, String state) {
        return Db.row("success", false, "code", 1, "msg", code, "state", state, "error", state);
    }

    /** The user a request comes from: userid (legacy "S") or the second part of the gateway brandtoken. */
    private static int user(StandInServer.Req req) {
        String u = req.p("userid");
        if (u.isEmpty() && !req.p("brandtoken").isEmpty()) {
            String[] parts = req.p("brandtoken").split("\\|");
            u = parts.length > 1 ? parts[1] : "";
        }
        return GoodsRoutes.num(u).intValue();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
