/*
 * Stand-in server (see StandInServer): device and push messages (WP09 messages). The "messages" set holds the
 * brand's message centre: device-fault (breakdown) notices and pushed notices, each with title, content,
 * send_time ("yyyy-MM-dd HH:mm:ss"), the device it is about (if any) and an unread flag. The list pages them
 * newest first, SetMsgIsRead marks them read, IfExistUnReadBreakDownMsg answers success = unread ones exist,
 * ClearBreakDownMsg empties the centre. add(...) lets other groups post a message (e.g. a device going offline).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MessageRoutes {

    /** msg_type of a device-fault notice and of a pushed notice. */
    static final int BREAKDOWN = 1;
    static final int PUSH = 2;

    private MessageRoutes() {
    }

    static void register() {
        StandInServer.route("/api/Market/Device/GetPushMsgList", req -> {
            List<Map<String, Object>> all = messages(req.p("brandid"));
            all.sort((a, b) -> String.valueOf(b.get("send_time")).compareTo(String.valueOf(a.get("send_time"))));
            int size = req.i("size", 20);
            int from = Math.min(all.size(), req.i("index", 0) * size);
            return Db.ok("count", all.size(), "data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        });
        StandInServer.route("/api/Market/Device/IfExistUnReadBreakDownMsg", req -> {
            for (Map<String, Object> m : messages(req.p("brandid"))) {
                if ("0".equals(String.valueOf(m.get("is_read")))) {
                    return Db.ok();
                }
            }
            // the app reads success itself as the answer
            return Db.row("success", false, "code", 0, "msg", "", "error", "");
        });
        StandInServer.route("/api/Market/Device/SetMsgIsRead", req -> {
            for (Map<String, Object> m : messages(req.p("brandid"))) {
                m.put("is_read", 1);
            }
            return Db.ok();
        });
        StandInServer.route("/api/Market/Device/ClearBreakDownMsg", req -> {
            for (Iterator<Map<String, Object>> it = Db.set("messages").iterator(); it.hasNext(); ) {
                if (req.p("brandid").equals(String.valueOf(it.next().get("brand_id")))) {
                    it.remove();
                }
            }
            return Db.ok();
        });
    }

    static void seed() {
        add(BREAKDOWN, "设备故障", "中山路店 门禁控制器 离线，请检查设备电源和网络", "门禁控制器", 1, 2, 0);
        add(PUSH, "新订单提醒", "您有一笔新的配送订单等待确认", "", 1, 1, 30);
        add(BREAKDOWN, "设备故障", "中山路店 收银机 打印机缺纸", "收银机", 1, 1, 120);
        add(PUSH, "库存预警", "乐事薯片 库存低于预警值", "", 0, 3, 0);
    }

    /** A new unread message of the brand, sent daysAgo days and minutesAgo minutes back from now. */
    static Map<String, Object> add(int type, String title, String content, String deviceName, int storeId, int daysAgo, int minutesAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        c.add(Calendar.MINUTE, -minutesAgo);
        return Db.add("messages", "id", Db.id(), "brand_id", Db.BRAND_ID, "msg_type", type, "title", title, "content", content,
                "device_name", deviceName, "store_id", storeId,
                "send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(c.getTime()), "is_read", 0);
    }

    private static List<Map<String, Object>> messages(String brandId) {
        return Db.where("messages", "brand_id", brandId);
    }
}
