/*
 * Stand-in server (see StandInServer): store devices (cameras, doors, authentication and settlement stations), their
 * status records, the commands sent to them (door opening, station restart: "device_commands", as the MQTT broker
 * would pass them on), the EZVIZ token, cloud receipt printers and their print jobs (WP09 without the messages).
 * Sets: "devices" (the app's DeviceBean.DataBean fields), "device_status", "device_commands", "ys_tokens",
 * "printers", "printer_verifies" (the code a printer prints when asked, for AddPrinter), "print_jobs".
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class DeviceRoutes {

    /** Door kinds: 2 smart door, 5 direct-in, 6 direct-out, 7 direct-in single door. */
    static final List<Integer> DOORS = Arrays.asList(2, 5, 6, 7);
    private static final Random RANDOM = new Random();

    private DeviceRoutes() {
    }

    static void register() {
        // type: one type or a comma list; the checkout-terminal list asks with 0, the old code of settlement stations
        StandInServer.route("/api/Market/Device/GetDeviceList", req -> {
            List<Integer> types = new ArrayList<>();
            for (String t : req.p("type").split(",")) {
                if (!t.trim().isEmpty()) {
                    int type = StoreRoutes.num(t.trim());
                    types.add(type == 0 ? 4 : type);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : devices(req.p("brandid"), req.p("storeid").trim())) {
                if (types.isEmpty() || types.contains(StoreRoutes.num(d.get("device_type")))) {
                    list.add(d);
                }
            }
            return Db.ok("list", list);
        });

        // gateway list: brandtoken "<brand>|<user>|<token>|<store id or 0>|"
        StandInServer.route("/v1/device.api/getlist", req -> {
            String[] token = req.p("brandtoken").split("\\|");
            String brand = token.length > 0 ? token[0] : "";
            String store = token.length > 3 && !token[3].equals("0") ? token[3] : "";
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : devices(brand, store)) {
                if (req.p("device_type").isEmpty() || req.p("device_type").equals(String.valueOf(d.get("device_type")))) {
                    list.add(d);
                }
            }
            return Db.ok("count", list.size(), "data", list);
        });

        StandInServer.route("/api/Market/Device/BindDevice", req -> {
            String code = req.p("device").trim();
            Map<String, Object> store = StoreRoutes.store(req, "storeid");
            int type = req.i("type", -1);
            if (code.isEmpty()) {
                return Db.fail("请扫描设备");
            }
            if (store == null) {
                return Db.fail("门店不存在");
            }
            if (StoreRoutes.num(store.get("is_check")) != 1) {
                return Db.fail("门店正在审核中");
            }
            if (type < 1 || type > 7) {
                return Db.fail("设备类型错误");
            }
            Map<String, Object> bound = Db.find("devices", "device_info", code);
            if (bound != null) {
                return Db.fail(String.valueOf(bound.get("store_id")).equals(String.valueOf(store.get("store_id")))
                        ? "该设备已绑定本门店" : "该设备已绑定其他门店");
            }
            device(Db.id(), StoreRoutes.num(store.get("store_id")), type, code, typeName(type) + code.substring(Math.max(0, code.length() - 4)),
                    type == 1 ? 1 : -1, "2.1.0", 1);
            Map<String, Object> out = Db.ok();
            out.put("msg", "绑定成功");
            return out;
        });

        StandInServer.route("/api/Market/Device/UnbindDevice", req -> {
            Map<String, Object> d = null;
            for (Map<String, Object> x : Db.where("devices", "device_info", req.p("device").trim())) {
                if (String.valueOf(x.get("store_id")).equals(req.p("storeid").trim())
                        && String.valueOf(x.get("brand_id")).equals(req.p("brandid"))) {
                    d = x;
                }
            }
            if (d == null) {
                return Db.fail("设备不存在");
            }
            Db.set("devices").remove(d);
            // a face terminal leaves the door it validated for
            for (Map<String, Object> door : Db.set("devices")) {
                if (String.valueOf(door.get("device_cfg")).contains("\"" + d.get("device_info") + "\"")) {
                    door.put("device_cfg", "{\"isBindFace\":0}");
                }
            }
            Map<String, Object> out = Db.ok();
            out.put("msg", "解绑成功");
            return out;
        });

        StandInServer.route("/api/Market/Device/SetDoorType", req -> {
            Map<String, Object> d = own(req, req.p("id"));
            int type = req.i("devicetype", -1);
            if (d == null) {
                return Db.fail("设备不存在");
            }
            if (!DOORS.contains(StoreRoutes.num(d.get("device_type"))) || !DOORS.contains(type)) {
                return Db.fail("设备类型错误");
            }
            d.put("device_type", type);
            return Db.ok();
        });

        StandInServer.route("/api/Market/Device/UpdateDeviceName", req -> {
            Map<String, Object> d = own(req, req.p("id"));
            if (d == null) {
                return Db.fail("设备不存在");
            }
            if (req.p("devicename").trim().isEmpty()) {
                return Db.fail("请输入设备名称");
            }
            d.put("device_name", req.p("devicename").trim());
            return Db.ok();
        });

        // 绑定刷脸设备: the face terminal joins the store as an authentication station and validates for the door
        StandInServer.route("/api/Market/Device/AddFaceValidateDevice", req -> {
            Map<String, Object> door = own(req, req.p("doorid"));
            String code = req.p("device").trim();
            if (door == null || !String.valueOf(door.get("store_id")).equals(req.p("storeid").trim())
                    || !DOORS.contains(StoreRoutes.num(door.get("device_type")))) {
                return Db.fail("门禁不存在");
            }
            if (code.isEmpty()) {
                return Db.fail("请重新扫描设备");
            }
            Map<String, Object> face = Db.find("devices", "device_info", code);
            if (face != null && (StoreRoutes.num(face.get("device_type")) != 3
                    || !String.valueOf(face.get("store_id")).equals(String.valueOf(door.get("store_id"))))) {
                return Db.fail("该设备已绑定其他门店");
            }
            for (Map<String, Object> other : Db.set("devices")) {
                if (other != door && String.valueOf(other.get("device_cfg")).contains("\"" + code + "\"")) {
                    return Db.fail("该设备已绑定" + other.get("device_name"));
                }
            }
            if (face == null) {
                device(Db.id(), StoreRoutes.num(door.get("store_id")), 3, code, typeName(3) + code.substring(Math.max(0, code.length() - 4)),
                        -1, "2.1.0", 1);
            }
            door.put("device_cfg", "{\"isBindFace\":1,\"faceDevice\":\"" + code + "\"}");
            return Db.ok();
        });

        // MQTT commands: topic server/notice/<brand>/<store>/<type or channel>/<device id>[/]
        StandInServer.route("/api/Market/Device/AppMqttPublish", req -> {
            String[] topic = req.p("topic").split("/");
            if (topic.length < 6 || !topic[0].equals("server") || !topic[1].equals("notice")) {
                return Db.fail("topic错误");
            }
            Map<String, Object> d = Db.find("devices", "id", topic[5]);
            if (d == null || !String.valueOf(d.get("brand_id")).equals(topic[2]) || !String.valueOf(d.get("store_id")).equals(topic[3])) {
                return Db.fail("设备不存在");
            }
            String cmd;
            try {
                cmd = String.valueOf(StandInServer.GSON.fromJson(req.p("command"), Map.class).get("cmd"));
            } catch (RuntimeException e) {
                return Db.fail("指令错误");
            }
            if (StoreRoutes.num(d.get("device_state")) != 1) {
                return Db.fail("设备不在线");
            }
            Db.add("device_commands", "id", Db.id(), "device_id", d.get("id"), "store_id", d.get("store_id"), "topic", req.p("topic"),
                    "cmd", cmd, "command", req.p("command"), "add_time", StoreRoutes.now());
            if (cmd.startsWith("reset")) {
                // the station restarts and reports back online
                Db.add("device_status", "device_id", d.get("id"), "add_time", StoreRoutes.now(), "online", true);
                d.put("online_time", StoreRoutes.now());
            }
            return Db.ok();
        });

        // status records of one device, newest first, page 1-based
        StandInServer.route("/v1/device.api/getstatuslist", req -> {
            List<Map<String, Object>> all = new ArrayList<>(Db.where("device_status", "device_id", req.p("id")));
            all.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("add_time"))).reversed());
            int limit = Math.max(1, req.i("limit", 5));
            int from = (Math.max(1, req.i("page", 1)) - 1) * limit;
            List<Map<String, Object>> page = from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
            return Db.ok("count", all.size(), "data", page);
        });

        StandInServer.route("/api/Market/Device/GetYSToken", req -> {
            if (Db.user(req) == null) {
                return Db.fail("用户不存在");
            }
            String token = "at." + Db.md5(req.p("userid") + "|" + req.p("brandid") + "|" + req.p("token"));
            if (Db.find("ys_tokens", "token", token) == null) {
                Db.add("ys_tokens", "token", token, "user_id", req.p("userid"), "add_time", StoreRoutes.now());
            }
            return Db.ok("token", token);
        });

        StandInServer.route("/api/Market/Printer/GetPrinterList", req -> Db.ok("list", Db.where("printers", "brand_id", req.p("brandid"))));

        // the printer prints a 4-digit code; printer_verify names that request
        StandInServer.route("/api/Market/Printer/PrintValidateCode", req -> {
            String sn = req.p("sn").trim();
            if (sn.isEmpty()) {
                return Db.fail("请输入打印机编号");
            }
            if (printer(req.p("brandid"), "printer_sn", sn) != null) {
                return Db.fail("该打印机已添加");
            }
            String verify = UUID.randomUUID().toString().replace("-", "");
            Db.add("printer_verifies", "sn", sn, "verify", verify, "code", String.format("%04d", RANDOM.nextInt(10000)),
                    "add_time", StoreRoutes.now());
            return Db.ok("printer_verify", verify);
        });

        StandInServer.route("/api/Market/Printer/AddPrinter", req -> {
            String sn = req.p("sn").trim();
            Map<String, Object> v = Db.find("printer_verifies", "verify", req.p("verify"));
            if (v == null || !sn.equals(v.get("sn"))) {
                return Db.fail("请先获取验证码");
            }
            if (!req.p("validatecode").trim().equals(v.get("code"))) {
                return Db.fail("验证码错误");
            }
            if (req.p("remark").trim().isEmpty()) {
                return Db.fail("请输入备注");
            }
            if (printer(req.p("brandid"), "printer_sn", sn) != null) {
                return Db.fail("该打印机已添加");
            }
            Db.set("printer_verifies").remove(v);
            Db.add("printers", "printer_id", Db.id(), "printer_sn", sn, "printer_remark", req.p("remark").trim(),
                    "printer_status", "在线", "printer_type", 1, "module_info", "58mm", "add_time", StoreRoutes.now(),
                    "brand_id", StoreRoutes.num(req.p("brandid")));
            return Db.ok();
        });

        StandInServer.route("/api/Market/Printer/EditPrinter", req -> {
            Map<String, Object> p = printer(req.p("brandid"), "printer_id", req.p("printerid").trim());
            if (p == null) {
                return Db.fail("打印机不存在");
            }
            if (req.p("remark").trim().isEmpty()) {
                return Db.fail("请输入备注");
            }
            p.put("printer_remark", req.p("remark").trim());
            return Db.ok();
        });

        StandInServer.route("/api/Market/Printer/DeletePrinter", req -> {
            Map<String, Object> p = printer(req.p("brandid"), "printer_id", req.p("printerid").trim());
            if (p == null) {
                return Db.fail("打印机不存在");
            }
            Db.set("printers").remove(p);
            return Db.ok();
        });

        StandInServer.route("/api/Market/Printer/PrintOrder", req -> {
            Map<String, Object> p = printer(req.p("brandid"), "printer_id", req.p("printerid").trim());
            if (p == null) {
                return Db.fail("打印机不存在");
            }
            if (req.p("orderid").trim().isEmpty()) {
                return Db.fail("订单不存在");
            }
            Db.add("print_jobs", "id", Db.id(), "printer_id", p.get("printer_id"), "printer_sn", p.get("printer_sn"),
                    "order_id", req.p("orderid").trim(), "add_time", StoreRoutes.now());
            return Db.ok();
        });
    }

    static void seed() {
        // store 1: a camera, a smart door watched by that camera (new firmware), a direct-in door (old firmware),
        // a settlement station and an authentication station reporting a fault
        device(1, 1, 1, "C80000001", "收银台摄像头", 1, "", 1);
        device(2, 1, 2, "D80000001", "1号门禁", 1, "2.1.0", 1);
        device(3, 1, 5, "D80000002", "2号门禁", -1, "1.8.0", 1);
        device(4, 1, 4, "S80000001", "1号结算台", -1, "1.5.2", 1);
        Map<String, Object> face = device(5, 1, 3, "F80000001", "1号认证台", -1, "1.5.2", 1);
        face.put("err_code", "1001");
        face.put("err_list", Db.list("摄像头异常"));
        Db.find("devices", "id", 2).put("device_cfg", "{\"isBindFace\":1,\"faceDevice\":\"F80000001\"}");
        Db.add("device_status", "device_id", 4, "add_time", "2026-01-05 08:00:00", "online", true);
        Db.add("device_status", "device_id", 4, "add_time", "2026-01-05 23:10:00", "online", false);
        Db.add("device_status", "device_id", 4, "add_time", "2026-01-06 07:55:00", "online", true);
        Db.add("device_status", "device_id", 5, "add_time", "2026-01-06 07:56:00", "online", true);

        Db.add("printers", "printer_id", 1, "printer_sn", "918500001", "printer_remark", "收银台打印机", "printer_status", "在线",
                "printer_type", 1, "module_info", "58mm", "add_time", "2026-01-02 10:00:00", "brand_id", Db.BRAND_ID);
    }

    static Map<String, Object> device(int id, int storeId, int type, String code, String name, int channel, String version, int state) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        d.put("store_id", storeId);
        d.put("brand_id", Db.BRAND_ID);
        d.put("device_info", code);
        d.put("device_type", type);
        d.put("device_state", state);
        d.put("device_name", name);
        d.put("add_time", StoreRoutes.now());
        d.put("online_time", StoreRoutes.now());
        d.put("device_cfg", DOORS.contains(type) ? "{\"isBindFace\":0}" : "");
        d.put("is_lock", 0);
        d.put("is_delete", 0);
        d.put("channel_no", channel);
        d.put("version_info_id", 0);
        d.put("online", state == 1);
        d.put("device_mac", "");
        d.put("err_code", "0");
        d.put("software_version", version);
        d.put("err_list", Db.list());
        Db.set("devices").add(d);
        return d;
    }

    private static String typeName(int type) {
        switch (type) {
            case 1:
                return "摄像头";
            case 2:
                return "智能门禁";
            case 3:
                return "认证台";
            case 4:
                return "结算台";
            case 5:
                return "直进门禁";
            case 6:
                return "直出门禁";
            default:
                return "直进单门禁";
        }
    }

    /** Devices of a brand, of one store when storeId is not empty. */
    private static List<Map<String, Object>> devices(String brandId, String storeId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : Db.set("devices")) {
            if (String.valueOf(d.get("brand_id")).equals(brandId)
                    && (storeId.isEmpty() || String.valueOf(d.get("store_id")).equals(storeId))) {
                list.add(d);
            }
        }
        return list;
    }

    /** A device of the request's brand by id. */
    private static Map<String, Object> own(StandInServer.Req req, String id) {
        Map<String, Object> d = Db.find("devices", "id", id.trim());
        return d != null && String.valueOf(d.get("brand_id")).equals(req.p("brandid")) ? d : null;
    }

    private static Map<String, Object> printer(String brandId, String key, String value) {
        for (Map<String, Object> p : Db.where("printers", key, value)) {
            if (String.valueOf(p.get("brand_id")).equals(brandId)) {
                return p;
            }
        }
        return null;
    }
}
