/*
 * Stand-in server (see StandInServer): stores, store applications, the area tree, per-store settings, brand
 * delivery settings, store QR codes and a store's visit records (WP08, the store visit list of WP07), and the Baidu map
 * search (geocode, reverse geocode, place suggestion on api.map.baidu.com) that the map stand-in
 * (com.baidu.mapapi.search.geocode.GeoCoder) sends. Places are found in a small table ("areas": provinces, cities,
 * districts with their centre; "map_places": streets and landmarks), so a typed address gets the point of the most
 * specific place it names, moved a little by the rest of the address.
 * Sets: "stores", "areas", "map_places", "brand_delivery" (the brand's delivery settings; a store's own ones sit in its
 * row), "store_visits" (a customer's visit: store_id, user_id of the customers set, in/out/order times, is_buy).
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Registers handlers on StandInServer that read and change rows in the Db sets "stores", "areas",
 * "map_places", "brand_delivery" and "store_visits", and seed() fills all but "stores" with fixed
 * rows. Most store routes find their row through store(), which answers null, and so a failure,
 * unless the row's brand_id equals the brandid parameter. Delivery settings sit either on a store
 * row or on the single brand row, and GetStoreSettings falls back to the brand value where the
 * store's is null. geocode() gives store coordinates when a store is filed without bmapX/bmapY,
 * and it also answers the map routes. suggest() combines geocode() with nearestDistrict(), and
 * reverse() uses nearestDistrict() and the "map_places" rows.
 */
final class StoreRoutes {

    /** Parent id of the provinces (what the area picker asks first). */
    static final String AREA_ROOT = "10001";

    private StoreRoutes() {
    }

    static void register() {
        StandInServer.route("/api/Market/Account/GetStoreList", req -> Db.ok("list", brandStores(req.p("brandid"))));

        StandInServer.route("/api/Market/Store/DeleteStore", req -> {
            Map<String, Object> store = store(req, "storeid");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            if (num(store.get("is_check")) == 1) {
                return Db.fail("该门店不可删除");
            }
            Db.set("stores").remove(store);
            return Db.ok();
        });

        // 门店申请: a new store waits for review (is_check 0) until the platform checks it
        StandInServer.route("/api/Market/Store/AddStore", req -> {
            String error = checkApplication(req);
            if (error != null) {
                return Db.fail(error);
            }
            Map<String, Object> store = Db.add("stores", "store_id", Db.id(), "store_name", req.p("store_name").trim(),
                    "brand_id", Db.BRAND_ID, "is_check", 0, "is_binding", false, "open_time", "08:00", "close_time", "22:00",
                    "add_time", now());
            fillApplication(store, req);
            return Db.ok("store_id", store.get("store_id"));
        });

        StandInServer.route("/api/Market/Store/GetStoreCheckDetails", req -> {
            Map<String, Object> store = store(req, "store_id");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>(store);
            data.put("phone", text(store.get("phone")));
            data.put("store_photo", text(store.get("store_photo")));
            data.put("check_remark", text(store.get("check_remark")));
            return Db.ok("data", data);
        });

        // 重新提交: the corrected application goes back to review
        StandInServer.route("/api/Market/Store/UpdateStore", req -> {
            Map<String, Object> store = store(req, "store_id");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            if (num(store.get("is_check")) == 1) {
                return Db.fail("门店已审核通过");
            }
            String error = checkApplication(req);
            if (error != null) {
                return Db.fail(error);
            }
            store.put("store_name", req.p("store_name").trim());
            fillApplication(store, req);
            store.put("is_check", 0);
            store.put("check_remark", "");
            return Db.ok();
        });

        StandInServer.route("/api/Market/Store/GetArea", req -> {
            String parent = req.p("parentId").trim();
            if (parent.isEmpty() || parent.equals("0") || parent.equals("null")) {
                parent = AREA_ROOT;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> a : Db.where("areas", "parent_id", parent)) {
                data.add(Db.row("id", String.valueOf(a.get("id")), "name", a.get("name"), "parentId", parent));
            }
            return Db.ok("data", data);
        });

        StandInServer.route("/api/Market/Store/GetStoreSettings", req -> {
            Map<String, Object> store = store(req, "storeid");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            Map<String, Object> brand = brandDelivery();
            return Db.ok("data", Db.list(Db.row("store_id", store.get("store_id"), "phone", text(store.get("phone")),
                    "open_time", text(store.get("open_time")), "close_time", text(store.get("close_time")),
                    "express_type", or(store.get("express_type"), brand.get("deliveryType")),
                    "postage", or(store.get("postage"), brand.get("postage")),
                    "delivery_starttime", or(store.get("delivery_starttime"), brand.get("delivery_starttime")),
                    "delivery_endtime", or(store.get("delivery_endtime"), brand.get("delivery_endtime")))));
        });

        StandInServer.route("/api/Market/Store/SetStoreLinkTel", req -> {
            Map<String, Object> store = store(req, "storeid");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            if (req.p("phone").trim().isEmpty()) {
                return Db.fail("请输入联系方式");
            }
            store.put("phone", req.p("phone").trim());
            return Db.ok();
        });

        StandInServer.route("/api/Market/Store/SetStoreOpenCloseTime", req -> {
            Map<String, Object> store = store(req, "storeid");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            String open = hhmm(req.p("opentime"));
            String close = hhmm(req.p("closetime"));
            if (open == null || close == null) {
                return Db.fail("营业时间格式不正确");
            }
            store.put("open_time", open);
            store.put("close_time", close);
            return Db.ok();
        });

        // 修改门店地址: area ids (province, city, district) give the names shown in the store list
        StandInServer.route("/api/Market/Store/EditStoreAddress", req -> {
            Map<String, Object> store = store(req, "store_id");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            setArea(store, req.p("area"), req.p("area1"), req.p("area2"));
            if (number(req.p("bmapX")) != null && number(req.p("bmapY")) != null) {
                store.put("bmapX", req.p("bmapX"));
                store.put("bmapY", req.p("bmapY"));
            }
            if (!req.p("address").trim().isEmpty() && !req.p("address").equals("null")) {
                store.put("address", req.p("address").trim());
            }
            return Db.ok();
        });

        // Delivery settings: with a storeid they are that store's own, without one the brand's
        StandInServer.route("/api/Market/Store/SetStoreExpressType", req -> {
            String express = req.p("express").trim();
            if (!express.matches("[167](,[167])*")) {
                return Db.fail("配送方式不正确");
            }
            return setDelivery(req, "express_type", "deliveryType", express);
        });

        StandInServer.route("/api/Market/Store/SetMchPostage", req -> {
            Double price = number(req.p("price"));
            if (price == null || price < 0) {
                return Db.fail("请输入正确的配送费");
            }
            return setDelivery(req, "postage", "postage", price);
        });

        StandInServer.route("/api/Market/Store/SetStoreDeliveryTime", req -> {
            String start = hhmm(req.p("starttime"));
            String end = hhmm(req.p("endtime"));
            if (start == null || end == null) {
                return Db.fail("配送时间格式不正确");
            }
            Object out = setDelivery(req, "delivery_starttime", "delivery_starttime", start);
            if (out instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) out).get("success"))) {
                setDelivery(req, "delivery_endtime", "delivery_endtime", end);
            }
            return out;
        });

        StandInServer.route("/api/Market/Store/SetStartingPrice", req -> {
            Double price = number(req.p("starting_price"));
            if (price == null || price < 0) {
                return Db.fail("请输入正确的起送价");
            }
            brandDelivery().put("startingPrice", price);
            return Db.ok();
        });

        // 满额包邮: switched off, the limit no longer counts
        StandInServer.route("/api/Market/Store/SetPostageOff", req -> {
            int on = req.i("postage_off", -1);
            Double limit = number(req.p("postage_off_limit"));
            if (on != 0 && on != 1) {
                return Db.fail("参数错误");
            }
            if (on == 1 && (limit == null || limit <= 0)) {
                return Db.fail("请输入包邮金额");
            }
            Map<String, Object> brand = brandDelivery();
            brand.put("postageOff", on);
            if (limit != null) {
                brand.put("limit", limit);
            }
            return Db.ok();
        });

        StandInServer.route("/api/Market/Store/GetBrandDelieverInfo", req -> {
            Map<String, Object> b = brandDelivery();
            boolean on = num(b.get("postageOff")) == 1;
            return Db.ok("deliveryType", b.get("deliveryType"), "postage", b.get("postage"), "postageOff", on ? 1 : 0,
                    "postageOffLimit", on ? b.get("limit") : 0, "startingPrice", b.get("startingPrice"),
                    "type", b.get("deliveryType"), "data", Db.list(Db.row("delivery_starttime", b.get("delivery_starttime"),
                            "delivery_endtime", b.get("delivery_endtime"))));
        });

        // 注册二维码: a picture of the store's registration link, drawn on request
        StandInServer.route("/api/Market/Account/GetSceneQrCode", req -> {
            Map<String, Object> store = store(req, "storeid");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            return Db.ok("imgUrl", "https://api.storeapp.example/api/Market/Account/SceneQrImg?brandid=" + store.get("brand_id")
                    + "&storeid=" + store.get("store_id"));
        });
        StandInServer.route("/api/Market/Account/SceneQrImg", req -> qrPng("https://wxapp.storeapp.example/reg/?brandid="
                + req.p("brandid") + "&storeid=" + req.p("storeid")));

        // 店铺历史记录: customer visits of one store, newest first
        // (a customer's own door log, GetUserInOutDoorLog, is answered by MemberRoutes from the same rows)
        StandInServer.route("/api/market/store/getusershoppingtrack", req -> visits(req));

        // The Baidu geocoding service rejects a request without a valid ak key and adds precise,
        // confidence and comprehension to its result. This route reads only city and address,
        // ignores ak, and its result holds just location and level.
        StandInServer.route("/geocoding/v3/", req -> {
            double[] p = geocode(req.p("city") + " " + req.p("address"), req.p("city"));
            if (p == null) {
                return Db.row("status", 1, "msg", "无相关结果");
            }
            return Db.row("status", 0, "result", Db.row("location", Db.row("lng", p[0], "lat", p[1]), "level", "地址"));
        });
        // The Baidu reverse geocoding service always returns an addressComponent and lists pois
        // only when extensions_poi is 1. This route ignores extensions_poi and ak, always sends
        // pois, and gives no addressComponent.
        StandInServer.route("/reverse_geocoding/v3/", req -> {
            String[] at = req.p("location").split(",");
            Double lat = at.length == 2 ? number(at[0]) : null;
            Double lng = at.length == 2 ? number(at[1]) : null;
            if (lat == null || lng == null) {
                return Db.row("status", 2, "msg", "参数错误");
            }
            return Db.row("status", 0, "result", reverse(lng, lat));
        });
        // The Baidu place suggestion service requires both region and ak. This route answers
        // without either, and its entries carry no uid.
        StandInServer.route("/place/v2/suggestion", req -> Db.row("status", 0, "result", suggest(req.p("query").trim(), req.p("region"))));
    }

    static void seed() {
        area("440000", "广东省", AREA_ROOT, 113.2723, 23.1361);
        area("440100", "广州市", "440000", 113.2644, 23.1291);
        area("440103", "荔湾区", "440100", 113.2442, 23.1259);
        area("440104", "越秀区", "440100", 113.2668, 23.1290);
        area("440105", "海珠区", "440100", 113.3172, 23.0838);
        area("440106", "天河区", "440100", 113.3612, 23.1247);
        area("440300", "深圳市", "440000", 114.0579, 22.5431);
        area("440304", "福田区", "440300", 114.0545, 22.5210);
        area("440305", "南山区", "440300", 113.9304, 22.5333);
        area("110000", "北京市", AREA_ROOT, 116.4074, 39.9042);
        area("110100", "北京市", "110000", 116.4074, 39.9042);
        area("110101", "东城区", "110100", 116.4160, 39.9288);
        area("110105", "朝阳区", "110100", 116.4435, 39.9219);
        area("110108", "海淀区", "110100", 116.2983, 39.9593);
        area("310000", "上海市", AREA_ROOT, 121.4737, 31.2304);
        area("310100", "上海市", "310000", 121.4737, 31.2304);
        area("310101", "黄浦区", "310100", 121.4903, 31.2373);
        area("310115", "浦东新区", "310100", 121.5447, 31.2222);

        place("中山路", "440104", 113.2665, 23.1322);
        place("解放路", "440104", 113.2640, 23.1380);
        place("北京路", "440104", 113.2750, 23.1250);
        place("越秀公园", "440104", 113.2700, 23.1430);
        place("天河路", "440106", 113.3300, 23.1380);
        place("体育西路", "440106", 113.3250, 23.1350);
        place("珠江新城", "440106", 113.3290, 23.1200);
        place("江南西路", "440105", 113.2740, 23.1020);
        place("深南大道", "440304", 114.0560, 22.5410);
        place("科技园", "440305", 113.9500, 22.5400);
        place("天安门", "110101", 116.4039, 39.9151);
        place("王府井", "110101", 116.4180, 39.9140);
        place("三里屯", "110105", 116.4550, 39.9370);
        place("中关村", "110108", 116.3150, 39.9840);
        place("南京东路", "310101", 121.4850, 31.2400);
        place("陆家嘴", "310115", 121.5050, 31.2400);

        Db.add("brand_delivery", "brand_id", Db.BRAND_ID, "deliveryType", "1,6", "postage", 5.0, "postageOff", 1, "limit", 50.0,
                "startingPrice", 20.0, "delivery_starttime", "09:00", "delivery_endtime", "21:00");

        // visits of the customers 20001 小明 and 20002 小红 (MemberRoutes) to store 1
        visit(1, 20001, "小明", "2026-01-05T10:20:30", "2026-01-05T10:31:02", "2026-01-05T10:29:40");
        visit(1, 20002, "小红", "2026-01-05T18:02:11", "2026-01-05T18:06:45", null);
        visit(1, 20001, "小明", "2026-01-06T08:15:00", "2026-01-06T08:20:12", "2026-01-06T08:18:33");
        visit(1, 20002, "小红", "2026-01-07T12:40:05", null, null);
    }

    // ---- stores ----

    /** The stores of a brand. */
    static List<Map<String, Object>> brandStores(String brandId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : Db.set("stores")) {
            if (brandId.equals(String.valueOf(s.get("brand_id")))) {
                list.add(s);
            }
        }
        return list;
    }

    /** The store named by the given parameter, when it belongs to the request's brand. */
    static Map<String, Object> store(StandInServer.Req req, String key) {
        Map<String, Object> s = Db.find("stores", "store_id", req.p(key).trim());
        if (s == null || !String.valueOf(s.get("brand_id")).equals(req.p("brandid"))) {
            return null;
        }
        return s;
    }

    private static String checkApplication(StandInServer.Req req) {
        if (req.p("store_name").trim().isEmpty()) {
            return "请输入店铺名称";
        }
        if (Db.find("areas", "id", req.p("area").trim()) == null) {
            return "请选择店铺地区";
        }
        if (req.p("address").trim().isEmpty()) {
            return "请输入店铺地址";
        }
        if (req.p("phone").trim().isEmpty()) {
            return "请输入联系电话";
        }
        return null;
    }

    private static void fillApplication(Map<String, Object> store, StandInServer.Req req) {
        store.put("address", req.p("address").trim());
        store.put("phone", req.p("phone").trim());
        store.put("store_photo", req.p("store_photo"));
        store.put("area", "");
        store.put("city", "");
        store.put("county", "");
        store.put("areaId", null);
        store.put("cityId", null);
        store.put("countyId", null);
        setArea(store, req.p("area"), req.p("area1"), req.p("area2"));
        double[] p = number(req.p("bmapX")) != null && number(req.p("bmapY")) != null
                ? new double[]{number(req.p("bmapX")), number(req.p("bmapY"))}
                : geocode(text(store.get("city")) + text(store.get("county")) + req.p("address"), text(store.get("city")));
        store.put("bmapX", p == null ? "" : String.valueOf(p[0]));
        store.put("bmapY", p == null ? "" : String.valueOf(p[1]));
    }

    /** Sets the province, city and district of a store from area ids; an unknown id leaves that level as it was. */
    private static void setArea(Map<String, Object> store, String... ids) {
        String[] names = {"area", "city", "county"};
        String[] idKeys = {"areaId", "cityId", "countyId"};
        for (int i = 0; i < 3; i++) {
            Map<String, Object> a = Db.find("areas", "id", ids[i].trim());
            if (a != null) {
                store.put(names[i], a.get("name"));
                store.put(idKeys[i], Integer.valueOf(String.valueOf(a.get("id"))));
            }
        }
    }

    // ---- delivery settings ----

    static Map<String, Object> brandDelivery() {
        Map<String, Object> b = Db.find("brand_delivery", "brand_id", Db.BRAND_ID);
        if (b == null) {
            b = Db.add("brand_delivery", "brand_id", Db.BRAND_ID, "deliveryType", "1", "postage", 0.0, "postageOff", 0,
                    "limit", 0.0, "startingPrice", 0.0, "delivery_starttime", "", "delivery_endtime", "");
        }
        return b;
    }

    private static Object setDelivery(StandInServer.Req req, String storeKey, String brandKey, Object value) {
        if (req.params.containsKey("storeid")) {
            Map<String, Object> store = store(req, "storeid");
            if (store == null) {
                return Db.fail("门店不存在");
            }
            store.put(storeKey, value);
        } else {
            brandDelivery().put(brandKey, value);
        }
        return Db.ok();
    }

    // ---- visits ----

    private static void visit(int storeId, int userId, String nickName, String in, String out, String order) {
        Db.add("store_visits", "id", Db.id(), "store_id", storeId, "user_id", userId, "nickName", nickName,
                "face_img", "https://api.shop.example/img/face" + userId + ".jpg", "in_time", in, "out_time", out,
                "order_time", order, "is_buy", order == null ? 0 : 1);
    }

    /**
     * Visits matching the filters (user: the customer's phone or nickname; start_date / end_date: "yyyy-M-d" days of
     * the entry; is_buy 1: only visits with a purchase), newest first, one page of page_size from page_index (0-based).
     */
    private static Object visits(StandInServer.Req req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> v : Db.where("store_visits", "store_id", req.p("store_id"))) {
            Map<String, Object> store = Db.find("stores", "store_id", v.get("store_id"));
            if (store == null || !String.valueOf(store.get("brand_id")).equals(req.p("brandid"))) {
                continue;
            }
            Map<String, Object> customer = Db.find("customers", "user_id", v.get("user_id"));
            String nick = customer != null && customer.get("nickname") != null ? String.valueOf(customer.get("nickname")) : text(v.get("nickName"));
            String mobile = customer != null ? text(customer.get("mobile")) : "";
            String user = req.p("user").trim();
            if (!user.isEmpty() && !mobile.contains(user) && !nick.contains(user)) {
                continue;
            }
            String day = text(v.get("in_time")).substring(0, 10);
            String from = day(req.p("start_date"));
            String to = day(req.p("end_date"));
            if ((from != null && day.compareTo(from) < 0) || (to != null && day.compareTo(to) > 0)) {
                continue;
            }
            if (req.p("is_buy").equals("1") && num(v.get("is_buy")) != 1) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(v);
            row.put("nickName", nick);
            if (customer != null && customer.get("head_img") != null && !text(customer.get("head_img")).isEmpty()) {
                row.put("face_img", customer.get("head_img"));
            }
            row.put("mobile", mobile);
            all.add(row);
        }
        all.sort(Comparator.comparing((Map<String, Object> r) -> text(r.get("in_time"))).reversed());
        int size = Math.max(1, req.i("page_size", 20));
        int from = Math.max(0, req.i("page_index", 0)) * size;
        List<Map<String, Object>> page = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return Db.ok("count", all.size(), "list", new ArrayList<>(page));
    }

    /** "2026-1-5" → "2026-01-05"; null when empty or not a date. */
    private static String day(String s) {
        String[] p = s.trim().split("-");
        if (p.length != 3) {
            return null;
        }
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- map search ----

    private static void area(String id, String name, String parent, double lng, double lat) {
        Db.add("areas", "id", id, "name", name, "parent_id", parent, "lng", lng, "lat", lat);
    }

    private static void place(String name, String areaId, double lng, double lat) {
        Db.add("map_places", "name", name, "area_id", areaId, "lng", lng, "lat", lat);
    }

    /** The name without its level word (广州市 → 广州, 越秀区 → 越秀), so "广州" and "越秀" are recognised too. */
    private static String shortName(String name) {
        if (name.length() > 2 && (name.endsWith("省") || name.endsWith("市") || name.endsWith("区") || name.endsWith("县"))) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    private static int level(Map<String, Object> area) {
        int level = 0;
        for (Map<String, Object> a = area; a != null && !AREA_ROOT.equals(a.get("parent_id")); a = Db.find("areas", "id", a.get("parent_id"))) {
            level++;
        }
        return level;
    }

    /** province, city, district names of a district (or of any area, fewer levels). */
    private static List<String> areaPath(Map<String, Object> area) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> a = area; a != null; a = Db.find("areas", "id", a.get("parent_id"))) {
            names.add(0, String.valueOf(a.get("name")));
        }
        return names;
    }

    /**
     * The point a text names: the most specific known place in it (a street or landmark before a district, a district
     * before a city or province), preferring places inside the given city; the rest of the text (house numbers and such)
     * moves the point by up to about 200 m, always the same way for the same text. Null when no known place is named.
     */
    static double[] geocode(String text, String city) {
        String t = text.replace(" ", "");
        if (t.isEmpty()) {
            return null;
        }
        Map<String, Object> best = null;
        int bestScore = -1;
        String matched = "";
        for (Map<String, Object> p : Db.set("map_places")) {
            String name = String.valueOf(p.get("name"));
            if (t.contains(name)) {
                int score = 100 + name.length() + (inCity(Db.find("areas", "id", p.get("area_id")), city) ? 50 : 0);
                if (score > bestScore) {
                    best = p;
                    bestScore = score;
                    matched = name;
                }
            }
        }
        for (Map<String, Object> a : Db.set("areas")) {
            String name = String.valueOf(a.get("name"));
            String found = t.contains(name) ? name : t.contains(shortName(name)) ? shortName(name) : null;
            if (found != null) {
                int score = level(a) * 10 + found.length() + (inCity(a, city) ? 5 : 0);
                if (score > bestScore) {
                    best = a;
                    bestScore = score;
                    matched = found;
                }
            }
        }
        if (best == null) {
            return null;
        }
        double lng = ((Number) best.get("lng")).doubleValue();
        double lat = ((Number) best.get("lat")).doubleValue();
        String rest = t.substring(t.lastIndexOf(matched) + matched.length());
        if (!rest.isEmpty()) {
            int h = rest.hashCode();
            lng += ((h & 0xff) - 128) * 0.000015;
            lat += (((h >> 8) & 0xff) - 128) * 0.000015;
        }
        return new double[]{round(lng), round(lat)};
    }

    private static boolean inCity(Map<String, Object> area, String city) {
        if (city == null || city.trim().isEmpty() || area == null) {
            return false;
        }
        for (String name : areaPath(area)) {
            if (name.contains(city.trim()) || city.contains(shortName(name))) {
                return true;
            }
        }
        return false;
    }

    private static double round(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    private static double distance(Map<String, Object> p, double lng, double lat) {
        double dx = (((Number) p.get("lng")).doubleValue() - lng) * Math.cos(Math.toRadians(lat));
        double dy = ((Number) p.get("lat")).doubleValue() - lat;
        return Math.sqrt(dx * dx + dy * dy) * 111000;
    }

    /** The district nearest to a point. */
    private static Map<String, Object> nearestDistrict(double lng, double lat) {
        Map<String, Object> best = null;
        for (Map<String, Object> a : Db.set("areas")) {
            if (level(a) == 2 && (best == null || distance(a, lng, lat) < distance(best, lng, lat))) {
                best = a;
            }
        }
        return best;
    }

    /** Address of a point (province, city, district, and the nearest street within 3 km) and the known places around it. */
    private static Map<String, Object> reverse(double lng, double lat) {
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> p : Db.set("map_places")) {
            if (distance(p, lng, lat) <= 20000) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> distance(p, lng, lat)));
        Map<String, Object> district = nearestDistrict(lng, lat);
        StringBuilder address = new StringBuilder();
        for (String name : areaPath(district)) {
            if (address.indexOf(name) < 0) {
                address.append(name);
            }
        }
        if (!near.isEmpty() && distance(near.get(0), lng, lat) <= 3000) {
            address.append(near.get(0).get("name"));
        }
        List<Map<String, Object>> pois = new ArrayList<>();
        for (Map<String, Object> p : near.subList(0, Math.min(10, near.size()))) {
            StringBuilder addr = new StringBuilder();
            for (String name : areaPath(Db.find("areas", "id", p.get("area_id")))) {
                if (addr.indexOf(name) < 0) {
                    addr.append(name);
                }
            }
            pois.add(Db.row("name", p.get("name"), "addr", addr.append(p.get("name")).toString(),
                    "distance", String.valueOf(Math.round(distance(p, lng, lat))), "point", Db.row("x", p.get("lng"), "y", p.get("lat"))));
        }
        return Db.row("location", Db.row("lng", lng, "lat", lat), "formatted_address", address.toString(), "pois", pois);
    }

    /** Known places whose name holds the keyword, then the typed text itself at the point geocode finds for it. */
    private static List<Map<String, Object>> suggest(String query, String region) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (query.isEmpty()) {
            return out;
        }
        for (Map<String, Object> p : Db.set("map_places")) {
            String name = String.valueOf(p.get("name"));
            if (name.contains(query) && !name.equals(query)) {
                out.add(suggestion(name, Db.find("areas", "id", p.get("area_id")), ((Number) p.get("lng")).doubleValue(),
                        ((Number) p.get("lat")).doubleValue()));
            }
        }
        double[] at = geocode(query, region);
        if (at == null && region != null && !region.trim().isEmpty()) {
            at = geocode(region + query, region);
        }
        if (at != null) {
            out.add(0, suggestion(query, nearestDistrict(at[0], at[1]), at[0], at[1]));
        }
        return out;
    }

    private static Map<String, Object> suggestion(String name, Map<String, Object> district, double lng, double lat) {
        List<String> path = areaPath(district);
        return Db.row("name", name, "city", path.size() >= 2 ? path.get(1) : "", "district", path.size() >= 3 ? path.get(2) : "",
                "location", Db.row("lat", lat, "lng", lng));
    }

    // ---- helpers ----

    static byte[] qrPng(String content) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** "8:30" → "08:30"; null when not a time of day. */
    static String hhmm(String s) {
        String[] p = s.trim().split(":");
        try {
            int h = Integer.parseInt(p[0]);
            int m = Integer.parseInt(p[1]);
            if (p.length != 2 || h < 0 || h > 23 || m < 0 || m > 59) {
                return null;
            }
            return String.format("%02d:%02d", h, m);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int num(Object o) {
        try {
            return (int) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static Object or(Object a, Object b) {
        return a != null ? a : b;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
