/*
 * Stand-in server (see StandInServer): the ys7 (EZVIZ) open API on open.ys7.com (endpoints.md 17.5-17.7): the paths the
 * EZVIZ stand-in (com.videogo.openapi.EZOpenSDK) sends for the app's SDK calls (device info and channels, search, add,
 * delete, rename, picture quality, PTZ, cloud records) and the two the app calls itself (channel rename, encryption off).
 * Envelope {code: "200", msg, data}; a refusal carries the error code the app's screens switch on (110002 bad token,
 * 120002 no such device, 120010 wrong verify code, 120018 not on this account, 120020 / 120022 already added by you /
 * by someone else, 120023 offline and not added, 102003 offline).
 * The cloud account is the one whose token the backend handed out (GetYSToken, set "ys_tokens" of DeviceRoutes).
 * Sets: "ys7_devices" (every device the cloud knows: serial, verify code, model, state, capabilities, the account
 * it is on or ""), "ys7_cameras" (their channels), "ys7_records" (cloud recordings of a channel, times in epoch ms),
 * "ys7_ptz" (the PTZ commands received, as the device would execute them). The seed also binds the recorder to store 1
 * in DeviceRoutes' "devices" set (as BindDevice would), next to the camera DeviceRoutes binds there.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class VideoRoutes {

    /** The account (user id) of a device the brand's owner does not have. */
    private static final String OTHER_ACCOUNT = "20099";

    private VideoRoutes() {
    }

    static void register() {
        StandInServer.route("/api/lapp/device/info", req -> {
            Object refused = refuse(req, true);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> d = device(req);
            return answer(Db.row("deviceSerial", d.get("deviceSerial"), "deviceName", d.get("deviceName"), "model", d.get("model"),
                    "status", d.get("status"), "defence", 0, "isEncrypt", d.get("isEncrypt"), "picUrl", d.get("picUrl"),
                    "supportPtz", d.get("supportPtz"), "supportZoom", d.get("supportZoom"), "supportTalk", d.get("supportTalk")));
        });

        StandInServer.route("/api/lapp/device/camera/list", req -> {
            Object refused = refuse(req, true);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> d = device(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : cameras(req.p("deviceSerial"))) {
                list.add(Db.row("deviceSerial", c.get("deviceSerial"), "channelNo", c.get("channelNo"), "channelName", c.get("channelName"),
                        "status", d.get("status"), "isShared", "0", "picUrl", c.get("picUrl"), "isEncrypt", d.get("isEncrypt"),
                        "videoLevel", c.get("videoLevel")));
            }
            return answer(list);
        });

        // probeDeviceInfo: may this account add the device?
        StandInServer.route("/api/lapp/device/search", req -> {
            Object refused = refuse(req, false);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> d = Db.find("ys7_devices", "deviceSerial", req.p("deviceSerial").trim());
            if (d == null) {
                return fail("120002", "设备不存在");
            }
            Object taken = taken(req, d);
            if (taken != null) {
                return taken;
            }
            if (StoreRoutes.num(d.get("status")) != 1) {
                return fail("120023", "设备不在线，未被用户添加");
            }
            return answer(Db.row("displayName", d.get("deviceName"), "subSerial", d.get("deviceSerial"), "model", d.get("model"),
                    "status", d.get("status"), "availableChannelCount", cameras(String.valueOf(d.get("deviceSerial"))).size()));
        });

        StandInServer.route("/api/lapp/device/add", req -> {
            Object refused = refuse(req, false);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> d = Db.find("ys7_devices", "deviceSerial", req.p("deviceSerial").trim());
            if (d == null) {
                return fail("120002", "设备不存在");
            }
            Object taken = taken(req, d);
            if (taken != null) {
                return taken;
            }
            if (!String.valueOf(d.get("validateCode")).equalsIgnoreCase(req.p("validateCode").trim())) {
                return fail("120010", "设备验证码错误");
            }
            if (StoreRoutes.num(d.get("status")) != 1) {
                return fail("102003", "设备不在线");
            }
            d.put("account", account(req));
            return answer(null);
        });

        StandInServer.route("/api/lapp/device/delete", req -> {
            Object refused = refuse(req, true);
            if (refused != null) {
                return refused;
            }
            device(req).put("account", "");
            return answer(null);
        });

        StandInServer.route("/api/lapp/device/name/update", req -> {
            Object refused = refuse(req, true);
            if (refused != null) {
                return refused;
            }
            if (req.p("deviceName").trim().isEmpty()) {
                return fail("110001", "参数错误：设备名称为空");
            }
            device(req).put("deviceName", req.p("deviceName").trim());
            return answer(null);
        });

        // the app's own call (DeviceNameApi): renames one channel
        StandInServer.route("/api/lapp/camera/name/update", req -> {
            Object refused = refuse(req, true);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> c = camera(req);
            if (c == null) {
                return fail("120032", "该用户下通道不存在");
            }
            if (req.p("name").trim().isEmpty()) {
                return fail("110001", "参数错误：名称为空");
            }
            c.put("channelName", req.p("name").trim());
            return answer(null);
        });

        // the app's own call (EncryptionApi), sent before it adds the device: turns off the stream encryption with the
        // device's verify code, which proves the device is at hand
        StandInServer.route("/api/lapp/device/encrypt/off", req -> {
            Object refused = refuse(req, false);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> d = device(req);
            if (d == null) {
                return fail("120002", "设备不存在");
            }
            if (!String.valueOf(d.get("account")).isEmpty() && !account(req).equals(d.get("account"))) {
                return fail("120018", "该用户不拥有该设备");
            }
            if (!String.valueOf(d.get("validateCode")).equalsIgnoreCase(req.p("validateCode").trim())) {
                return fail("120010", "设备验证码错误");
            }
            d.put("isEncrypt", 0);
            return answer(null);
        });

        // videoLevel 0 流畅, 1 均衡, 2 高清, 3 超清
        StandInServer.route("/api/lapp/camera/video/level/set", req -> {
            Object refused = online(req);
            if (refused != null) {
                return refused;
            }
            int level = req.i("videoLevel", -1);
            if (level < 0 || level > 3) {
                return fail("110001", "参数错误：videoLevel");
            }
            camera(req).put("videoLevel", level);
            return answer(null);
        });

        // direction 0 上, 1 下, 2 左, 3 右
        StandInServer.route("/api/lapp/device/ptz/start", req -> ptz(req, "start"));
        StandInServer.route("/api/lapp/device/ptz/stop", req -> ptz(req, "stop"));

        // cloud recordings (recType 1) of one channel that overlap startTime..endTime (epoch ms), in time order
        StandInServer.route("/api/lapp/video/by/time", req -> {
            Object refused = refuse(req, true);
            if (refused != null) {
                return refused;
            }
            if (camera(req) == null) {
                return fail("120032", "该用户下通道不存在");
            }
            long from;
            long to;
            try {
                from = Long.parseLong(req.p("startTime").trim());
                to = Long.parseLong(req.p("endTime").trim());
            } catch (NumberFormatException e) {
                return fail("110001", "参数错误：时间格式");
            }
            if (to < from) {
                return fail("110001", "参数错误：结束时间早于开始时间");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            if (req.p("recType").equals("1") || req.p("recType").isEmpty()) {
                for (Map<String, Object> r : Db.where("ys7_records", "deviceSerial", req.p("deviceSerial").trim())) {
                    if (String.valueOf(r.get("channelNo")).equals(req.p("channelNo").trim())
                            && (Long) r.get("startTime") <= to && (Long) r.get("endTime") >= from) {
                        list.add(r);
                    }
                }
            }
            list.sort(Comparator.comparing(r -> (Long) r.get("startTime")));
            return answer(list);
        });
    }

    static void seed() {
        // a PTZ camera with two-way talk over the till (bound to store 1 by DeviceRoutes), a 4-channel recorder bound
        // to store 1 here, a camera not yet on any account (the one to add), one on someone else's account
        ys7Device("C80000001", "收银台摄像头", "CS-C6CN", "ABCDEF", 1, 0, 1, 0, 1, "IPC", "10001");
        ys7Camera("C80000001", 1, "收银台摄像头");
        ys7Device("N80000001", "店内录像机", "DS-7104N", "GHJKLM", 1, 1, 0, 0, 0, "NVR", "10001");
        String[] channels = {"门口", "货架区", "收银台", "仓库"};
        for (int i = 0; i < channels.length; i++) {
            ys7Camera("N80000001", i + 1, channels[i]);
        }
        DeviceRoutes.device(6, 1, 1, "N80000001", "店内录像机", 1, "", 1);
        ys7Device("C80000002", "C6CN(C80000002)", "CS-C6CN", "QWERTY", 1, 1, 1, 0, 1, "IPC", "");
        ys7Camera("C80000002", 1, "C6CN(C80000002)");
        ys7Device("C80000003", "C6CN(C80000003)", "CS-C6CN", "ZXCVBN", 1, 0, 1, 0, 1, "IPC", OTHER_ACCOUNT);
        ys7Camera("C80000003", 1, "C6CN(C80000003)");

        // motion recordings of the last three days on every channel of the brand's devices (only what has ended by now)
        long now = System.currentTimeMillis();
        int[][] parts = {{9, 0, 10}, {9, 20, 15}, {9, 40, 15}, {10, 5, 25}, {15, 0, 20}};
        for (int back = 2; back >= 0; back--) {
            for (Map<String, Object> c : Db.set("ys7_cameras")) {
                Map<String, Object> d = Db.find("ys7_devices", "deviceSerial", c.get("deviceSerial"));
                if (!String.valueOf(Db.set("users").get(0).get("user_id")).equals(d.get("account"))) {
                    continue;
                }
                for (int[] p : parts) {
                    Calendar start = Calendar.getInstance();
                    start.add(Calendar.DAY_OF_MONTH, -back);
                    start.set(Calendar.HOUR_OF_DAY, p[0]);
                    start.set(Calendar.MINUTE, p[1]);
                    start.set(Calendar.SECOND, 0);
                    start.set(Calendar.MILLISECOND, 0);
                    long end = start.getTimeInMillis() + p[2] * 60000L;
                    if (end <= now) {
                        record(String.valueOf(c.get("deviceSerial")), StoreRoutes.num(c.get("channelNo")), start.getTimeInMillis(), end);
                    }
                }
            }
        }
        // the recorder's door channel records every visit to store 1 (from a minute before entry to a minute after exit)
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        for (Map<String, Object> v : Db.where("store_visits", "store_id", 1)) {
            try {
                long in = format.parse(String.valueOf(v.get("in_time"))).getTime();
                long out = v.get("out_time") == null ? in + 10 * 60000L : format.parse(String.valueOf(v.get("out_time"))).getTime();
                record("N80000001", 1, in - 60000L, out + 60000L);
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void ys7Device(String serial, String name, String model, String validateCode, int status, int isEncrypt,
                                  int supportPtz, int supportZoom, int supportTalk, String category, String account) {
        Db.add("ys7_devices", "deviceSerial", serial, "deviceName", name, "model", model, "validateCode", validateCode,
                "status", status, "isEncrypt", isEncrypt, "supportPtz", supportPtz, "supportZoom", supportZoom,
                "supportTalk", supportTalk, "category", category, "picUrl", "", "account", account);
    }

    private static void ys7Camera(String serial, int channelNo, String name) {
        Db.add("ys7_cameras", "deviceSerial", serial, "channelNo", channelNo, "channelName", name, "picUrl", "", "videoLevel", 2);
    }

    private static void record(String serial, int channelNo, long start, long end) {
        Db.add("ys7_records", "fileId", serial + "-" + channelNo + "-" + start, "deviceSerial", serial, "channelNo", channelNo,
                "startTime", start, "endTime", end, "recType", 1, "coverPic", "", "downloadPath", "", "encryption", "");
    }

    private static Map<String, Object> answer(Object data) {
        return Db.row("code", "200", "msg", "操作成功", "data", data);
    }

    private static Map<String, Object> fail(String code, String msg) {
        return Db.row("code", code, "msg", msg);
    }

    /** The account the request's accessToken was issued for, or null. */
    private static String account(StandInServer.Req req) {
        Map<String, Object> t = req.p("accessToken").isEmpty() ? null : Db.find("ys_tokens", "token", req.p("accessToken"));
        return t == null ? null : String.valueOf(t.get("user_id"));
    }

    /**
     * The refusal of a request with a bad token or, when own is set, of one naming a device this account does not have;
     * null when it may go on.
     */
    private static Object refuse(StandInServer.Req req, boolean own) {
        if (account(req) == null) {
            return fail("110002", "accessToken异常或过期");
        }
        if (own) {
            Map<String, Object> d = Db.find("ys7_devices", "deviceSerial", req.p("deviceSerial").trim());
            if (d == null) {
                return fail("120002", "设备不存在");
            }
            if (!account(req).equals(d.get("account"))) {
                return fail("120018", "该用户不拥有该设备");
            }
        }
        return null;
    }

    /** The refusal of an operation on a device that must be online (quality, PTZ), or of a missing channel. */
    private static Object online(StandInServer.Req req) {
        Object refused = refuse(req, true);
        if (refused != null) {
            return refused;
        }
        if (camera(req) == null) {
            return fail("120032", "该用户下通道不存在");
        }
        if (StoreRoutes.num(device(req).get("status")) != 1) {
            return fail("102003", "设备不在线");
        }
        return null;
    }

    /** Refuses adding a device that is already on an account. */
    private static Object taken(StandInServer.Req req, Map<String, Object> d) {
        String owner = String.valueOf(d.get("account"));
        if (owner.equals(account(req))) {
            return fail("120020", "设备已被自己添加");
        }
        if (!owner.isEmpty()) {
            return fail("120022", "设备已被别人添加");
        }
        return null;
    }

    private static Object ptz(StandInServer.Req req, String action) {
        Object refused = online(req);
        if (refused != null) {
            return refused;
        }
        if (StoreRoutes.num(device(req).get("supportPtz")) != 1) {
            return fail("160020", "设备不支持云台控制");
        }
        int direction = req.i("direction", -1);
        if (direction < 0 || direction > 3) {
            return fail("110001", "参数错误：direction");
        }
        Db.add("ys7_ptz", "deviceSerial", req.p("deviceSerial").trim(), "channelNo", req.i("channelNo", 1), "direction", direction,
                "action", action, "speed", req.i("speed", 1), "time", StoreRoutes.now());
        return answer(null);
    }

    private static Map<String, Object> device(StandInServer.Req req) {
        return Db.find("ys7_devices", "deviceSerial", req.p("deviceSerial").trim());
    }

    private static List<Map<String, Object>> cameras(String serial) {
        return Db.where("ys7_cameras", "deviceSerial", serial);
    }

    /** The channel named by deviceSerial and channelNo, or null. */
    private static Map<String, Object> camera(StandInServer.Req req) {
        for (Map<String, Object> c : cameras(req.p("deviceSerial").trim())) {
            if (String.valueOf(c.get("channelNo")).equals(req.p("channelNo").trim())) {
                return c;
            }
        }
        return null;
    }
}
