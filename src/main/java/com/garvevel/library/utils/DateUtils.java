/*
 * Turns server time strings and picked dates into Date values and back into display text, and
 * compares them. Every public string method goes through parse, which normalises separators and
 * tries each pattern in turn, and formatting falls back to the input text when nothing parses. Day
 * comparisons first cut both dates to local midnight with dayOf, so only the calendar day counts.
 */
package com.garvevel.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化与比较工具类。
 * 服务器返回的时间为 "yyyy-MM-dd HH:mm:ss"（也可能带 'T' 或只有日期），页面上选择的日期为 "yyyy-MM-dd"。
 */
public class DateUtils {

    /**
     * 共用的时间格式（到分钟）
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The longest pattern comes first because SimpleDateFormat.parse stops at the end of its
     * pattern and ignores trailing text, so trying "yyyy-MM-dd" first would accept a full
     * timestamp and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 解析服务器时间或页面日期，解析不了时返回 null
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // For example " 2019/05/01T10:20 " becomes "2019-05-01 10:20", which fails the first
        // pattern and matches the second.
        String text = time.trim().replace('T', ' ').replace('/', '-');
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is made for each attempt because SimpleDateFormat keeps mutable
                // state; it is lenient by default, so "2019-13-01" rolls over into January 2020
                // instead of failing.
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            // Unparseable text is shown as it came, and null stays null.
            return time;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 去掉时分秒的日期
     */
    private static Date dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 年月日，例如 "2019-05-01 10:20:30" 显示为 "2019-05-01"
     */
    public static String getDateFormat(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 年月日（活动、优惠券的起止日期），格式同 getDateFormat，可再用 "yyyy-MM-dd" 解析
     */
    public static String getYMDFormat(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 年月日时分，例如 "2019-05-01T10:20:30" 显示为 "2019-05-01 10:20"
     */
    public static String getTimeFormat(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 完整时间，例如 "2019-05-01T10:20:30" 显示为 "2019-05-01 10:20:30"
     */
    public static String getAllDateFormat(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 月日时分秒，例如 "2019-05-01 10:20:30" 显示为 "05-01 10:20:30"
     */
    public static String parseMmDdHhMmSs(String time) {
        return format(time, "MM-dd HH:mm:ss");
    }

    /**
     * 当前时间，格式与服务器时间相同
     */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 第一个时间是否早于第二个时间（相同不算早于）
     */
    public static boolean isBeforeDate(String date1, String date2) {
        Date d1 = parse(date1);
        Date d2 = parse(date2);
        if (d1 == null || d2 == null) {
            return false;
        }
        return d1.before(d2);
    }

    /**
     * 选择的日期是否不晚于今天
     */
    public static boolean isBeforeTime(Date date) {
        // Today itself is not after today, so a date of today returns true.
        return !dayOf(date).after(dayOf(new Date()));
    }

    /**
     * 第二个日期是否早于第一个日期（按天比较），例如 isBeforeTime(开始日期, 结束日期) 为 true 表示结束早于开始
     */
    public static boolean isBeforeTime(Date date1, Date date2) {
        // The same day on both sides gives false.
        return dayOf(date2).before(dayOf(date1));
    }

    /**
     * 选择的日期是否不早于今天
     */
    public static boolean isLaterTime(Date date) {
        return !dayOf(date).before(dayOf(new Date()));
    }

    /**
     * 比较开始和结束时间：1 结束早于开始，2 相同，3 结束晚于开始，0 无法解析
     */
    public static int getTimeCompareSize(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || end == null) {
            return 0;
        }
        // Full milliseconds are compared, so times that differ only in seconds are not equal.
        if (end.getTime() < start.getTime()) {
            return 1;
        } else if (end.getTime() == start.getTime()) {
            return 2;
        }
        return 3;
    }

    /**
     * 两个时间段（含首尾）是否有交叉
     */
    public static boolean isOverlap(String startDate1, String endDate1, String startDate2, String endDate2) {
        Date start1 = parse(startDate1);
        Date end1 = parse(endDate1);
        Date start2 = parse(startDate2);
        Date end2 = parse(endDate2);
        if (start1 == null || end1 == null || start2 == null || end2 == null) {
            return false;
        }
        // Both ends are inclusive: 1–5 May and 5–9 May overlap because the first end is not before
        // the second start.
        return !end1.before(start2) && !end2.before(start1);
    }

    /**
     * 距今天还有几天，例如明天到期为 1，今天到期为 0，已过期为负数
     */
    public static int getDayFromCurrentTime(String time) {
        Date date = parse(time);
        if (date == null) {
            // An unparseable time gives 0, the same answer as due today.
            return 0;
        }
        long diff = dayOf(date).getTime() - dayOf(new Date()).getTime();
        // Rounding absorbs days of 23 or 25 hours across daylight-saving changes: a 23-hour gap
        // gives 0.958, which rounds to 1.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }
}
