/*
 * parse reads order times leniently; expect then adds the fixed one-hour delivery limit and
 * formats the result in the requested pattern, while getTime only reformats. Input that cannot be
 * read is passed through unchanged instead of failing.
 */
package com.garvevel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 配送订单的时间显示。订单时间为 "yyyy-MM-dd HH:mm:ss"（也可能带 'T'），
 * 期望送达时间 = 下单时间 + 配送时限。
 */
public class DateUtil {

    /**
     * 配送时限：1 小时
     */
    private static final long DELIVERY_LIMIT = 60 * 60 * 1000L;

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // Replacing 'T' lets the ISO-style form "2019-05-01T10:20:30" parse with the same
        // patterns.
        String text = time.trim().replace('T', ' ');
        try {
            // The pattern with seconds is tried first; a value without seconds, such as
            // "2019-05-01 10:20", fails it and is read by the shorter pattern.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    private static String expect(String addTime, String pattern) {
        Date date = parse(addTime);
        if (date == null) {
            // Null or unreadable input is returned as it is, so the screen shows the raw text, or
            // null.
            return addTime;
        }
        // "2019-05-01 23:30:00" plus one hour gives "2019-05-02 00:30" in the full pattern, so the
        // day can change while HH:mm alone shows "00:30".
        return new SimpleDateFormat(pattern).format(new Date(date.getTime() + DELIVERY_LIMIT));
    }

    /**
     * 期望送达时间（时:分），例如下单 "2019-05-01 10:20:30" 显示为 "11:20"
     */
    public static String getExpectTime(String addTime) {
        return expect(addTime, "HH:mm");
    }

    /**
     * 期望送达时间（年-月-日 时:分），例如 "2019-05-01 11:20"
     */
    public static String getExpectTimeAll(String addTime) {
        return expect(addTime, "yyyy-MM-dd HH:mm");
    }

    /**
     * 期望送达时间（月-日 时:分:秒），例如 "05-01 11:20:30"
     */
    public static String getExpectMmDdHhMmSsTime(String addTime) {
        return expect(addTime, "MM-dd HH:mm:ss");
    }

    /**
     * 时间（月-日 时:分），例如 "2019-05-01 10:20:30" 显示为 "05-01 10:20"
     */
    public static String getTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }
}
