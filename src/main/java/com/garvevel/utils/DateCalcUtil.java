/*
 * Works out shelf life in both directions. The year and month forms do arithmetic on plain
 * numbers. The day forms parse "yyyy-MM-dd" strings through parse, shift a Calendar, and format
 * the result back.
 */
package com.garvevel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 保质期计算：由生产日期和保质期算到期日期，或由到期日期倒推生产日期。
 * 日期字符串为 "yyyy-MM-dd"；年、月结果不补 0，与页面拼接的月、日一致。
 */
public class DateCalcUtil {

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If the text cannot be parsed, the exception is only printed and the calendar keeps
            // the current date and time, so callers compute from today.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 到期年份：生产年份加保质期年数
     */
    public static String dataYear(long year, long years) {
        return String.valueOf(year + years);
    }

    /**
     * 生产年份：到期年份减保质期年数
     */
    public static String LastYear(long year, long years) {
        return String.valueOf(year - years);
    }

    /**
     * 到期年月：生产年月加保质期月数，例如 2019 年 11 月加 3 个月为 "2020-2"
     */
    public static String dearMonth(long year, long month, long months) {
        // Counting months from year 0 carries into the year by itself: 2019, 11 and 3 months give
        // 2019*12 + 10 + 3 = 24241, which is 2020 remainder 1, printed as "2020-2".
        long total = year * 12 + (month - 1) + months;
        return (total / 12) + "-" + (total % 12 + 1);
    }

    /**
     * 生产年月：到期日期减保质期月数，例如 "2020-02-15" 减 3 个月为 "2019-11"
     */
    public static String dateFormat(String expiryDate, long months) {
        Calendar calendar = parse(expiryDate);
        // Calendar months are zero-based, hence the +1 below; "2020-02-15" becomes 1 February,
        // minus 3 months is 1 November 2019, printed as "2019-11".
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, (int) -months);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 到期日期：生产日期加保质期天数，例如 "2019-05-01" 加 30 天为 "2019-05-31"
     */
    public static String getDateStr(String productionDate, long days) {
        Calendar calendar = parse(productionDate);
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 生产日期：到期日期减保质期天数
     */
    public static String getLastDateStr(String expiryDate, Integer days) {
        Calendar calendar = parse(expiryDate);
        // A null days throws NullPointerException when it is unboxed.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
