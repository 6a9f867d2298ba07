/*
 * Stand-in server (see StandInServer): the Baidu LBS cloud search (https://api.map.baidu.com) that
 * com.baidu.platform.comjni.map.cloud.a sends its GETs to: the area searches (nearby, local, bound),
 * the detail search and the cloud reverse geocoding, answered from one geotable ("cloud_pois",
 * seeded with the brand's stores and their map points). Answers carry "status" (0 = found,
 * 2 = a parameter missing or wrong, as the cloud reports it) and "message", which the SDK's
 * result classes read, plus the points found. The ak, token and sign the client appends are taken
 * as sent (no signature checks).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CloudRoutes {

    /** The one geotable the cloud holds. */
    static final int GEOTABLE_ID = 200001;

    private CloudRoutes() {
    }

    static void register() {
        // 周边检索：location=经度,纬度，radius 米
        StandInServer.route("/geosearch/v3/nearby", req -> {
            String bad = check(req, "location");
            if (bad != null) {
                return bad(bad);
            }
            double[] at = point(req.p("location"), false);
            int radius = req.i("radius", 1000);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> poi : matching(req)) {
                long distance = Math.round(distance(at, lngLat(poi)));
                if (distance <= radius) {
                    Map<String, Object> hit = Db.row();
                    hit.putAll(poi);
                    hit.put("distance", distance);
                    found.add(hit);
                }
            }
            found.sort((x, y) -> Long.compare((Long) x.get("distance"), (Long) y.get("distance")));
            return page(req, found);
        });
        // 本地检索：region=城市名
        StandInServer.route("/geosearch/v3/local", req -> {
            String bad = check(req, "region");
            if (bad != null) {
                return bad(bad);
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> poi : matching(req)) {
                if (req.p("region").equals(poi.get("city")) || req.p("region").equals(poi.get("province"))) {
                    found.add(poi);
                }
            }
            return page(req, found);
        });
        // 矩形检索：bounds=左下经度,左下纬度;右上经度,右上纬度
        StandInServer.route("/geosearch/v3/bound", req -> {
            String bad = check(req, "bounds");
            if (bad != null) {
                return bad(bad);
            }
            String[] corners = req.p("bounds").split(";");
            if (corners.length != 2) {
                return bad("bounds");
            }
            double[] low = point(corners[0], false);
            double[] high = point(corners[1], false);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> poi : matching(req)) {
                double[] p = lngLat(poi);
                if (p[0] >= low[0] && p[0] <= high[0] && p[1] >= low[1] && p[1] <= high[1]) {
                    found.add(poi);
                }
            }
            return page(req, found);
        });
        // 云反地理编码：location=纬度,经度；地址取最近的点，pois 为半径内的点
        StandInServer.route("/cloudrgc/v1", req -> {
            String bad = check(req, "location");
            if (bad != null) {
                return bad(bad);
            }
            double[] at = point(req.p("location"), true);
            Map<String, Object> nearest = null;
            double best = Double.MAX_VALUE;
            List<Map<String, Object>> pois = new ArrayList<>();
            for (Map<String, Object> poi : table()) {
                double d = distance(at, lngLat(poi));
                if (d < best) {
                    best = d;
                    nearest = poi;
                }
                if (d <= 1000) {
                    pois.add(Db.row("uid", poi.get("uid"), "name", poi.get("title"), "address", poi.get("address"),
                            "distance", Math.round(d)));
                }
            }
            Map<String, Object> out = Db.row("status", 0, "message", "成功",
                    "location", Db.row("lng", at[0], "lat", at[1]), "pois", pois);
            if (nearest != null) {
                out.put("formatted_address", "" + nearest.get("province") + nearest.get("city") + nearest.get("district")
                        + nearest.get("address"));
                out.put("address_component", Db.row("province", nearest.get("province"), "city", nearest.get("city"),
                        "district", nearest.get("district")));
            }
            return out;
        });
        // 详情检索：/geosearch/v3/detail/{uid}，每个点一条路径
        for (Map<String, Object> poi : table()) {
            final String uid = String.valueOf(poi.get("uid"));
            StandInServer.route("/geosearch/v3/detail/" + uid, req -> {
                String bad = check(req, null);
                if (bad != null) {
                    return bad(bad);
                }
                Map<String, Object> found = Db.find("cloud_pois", "uid", uid);
                return Db.row("status", 0, "message", "成功", "contents", found == null ? Db.list() : Db.list(found));
            });
        }
    }

    static void seed() {
        // 云存储表：品牌的门店及其地图坐标
        for (Map<String, Object> s : Db.set("stores")) {
            Db.add("cloud_pois", "uid", 3000 + ((Number) s.get("store_id")).intValue(), "geotable_id", GEOTABLE_ID,
                    "title", s.get("store_name"), "address", s.get("address"), "province", s.get("area"),
                    "city", s.get("city"), "district", s.get("county"), "tags", "门店",
                    "location", Db.list(Double.parseDouble(String.valueOf(s.get("bmapX"))),
                            Double.parseDouble(String.valueOf(s.get("bmapY")))),
                    "coord_type", 3);
        }
    }

    /** The geotable's points (the seed's when the server registers before any reset). */
    private static List<Map<String, Object>> table() {
        return Db.set("cloud_pois");
    }

    /** The name of a missing or wrong parameter (ak, geotable_id, the one given), or null. */
    private static String check(StandInServer.Req req, String required) {
        if (req.p("ak").isEmpty()) {
            return "ak";
        }
        if (req.i("geotable_id", -1) != GEOTABLE_ID) {
            return "geotable_id";
        }
        if (required != null && req.p(required).isEmpty()) {
            return required;
        }
        return null;
    }

    private static Map<String, Object> bad(String param) {
        return Db.row("status", 2, "message", "参数错误: " + param);
    }

    /** The points whose title, address or tags hold the keyword q (all for an empty q), and whose tags hold tags. */
    private static List<Map<String, Object>> matching(StandInServer.Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> poi : table()) {
            String text = poi.get("title") + " " + poi.get("address") + " " + poi.get("tags");
            if (text.contains(req.p("q")) && String.valueOf(poi.get("tags")).contains(req.p("tags"))) {
                out.add(poi);
            }
        }
        return out;
    }

    /** One page (page_index from 0, page_size 10 by default) with the total found. */
    private static Map<String, Object> page(StandInServer.Req req, List<Map<String, Object>> found) {
        int size = Math.max(1, Math.min(50, req.i("page_size", 10)));
        int from = Math.min(found.size(), Math.max(0, req.i("page_index", 0)) * size);
        List<Map<String, Object>> contents = found.subList(from, Math.min(found.size(), from + size));
        return Db.row("status", 0, "message", "成功", "total", found.size(), "size", contents.size(),
                "contents", new ArrayList<>(contents));
    }

    /** A point from "a,b": longitude first, or latitude first when latFirst. */
    private static double[] point(String text, boolean latFirst) {
        String[] parts = text.split(",");
        double a = Double.parseDouble(parts[0].trim());
        double b = Double.parseDouble(parts[1].trim());
        return latFirst ? new double[]{b, a} : new double[]{a, b};
    }

    private static double[] lngLat(Map<String, Object> poi) {
        List<?> location = (List<?>) poi.get("location");
        return new double[]{((Number) location.get(0)).doubleValue(), ((Number) location.get(1)).doubleValue()};
    }

    /** Metres between two points (longitude, latitude) on the sphere. */
    private static double distance(double[] p, double[] q) {
        double lat1 = Math.toRadians(p[1]);
        double lat2 = Math.toRadians(q[1]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(q[0] - p[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
