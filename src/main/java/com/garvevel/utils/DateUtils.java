/*
 * Static date helpers: a calendar-day equality test in the default time zone, two comparisons of
 * date strings in fixed patterns, and formatting a millisecond timestamp as a day. Each call
 * builds its own Calendar or SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.garvevel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 关于日期的方法的工具类
 */
public class DateUtils {
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Year, month and day are compared in turn, and each check short-circuits on the one
        // before, so the same day and month in different years fail at the year check.
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH);

        return isSameDate;
    }

    /**
     * 判断第一个时间是否不大于第二个时间（yyyy-MM-dd HH:mm）
     */
    public static boolean isDate2Bigger(String date1,String date2){
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date parse1 = null;
        Date parse2 = null;
        try {
            parse1 = format1.parse(date1);
            parse2 = format1.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal times give true, so the result means the first time is not after the second,
        // compared to the minute.
        if (parse1.getTime() > parse2.getTime()){
            return false;
        }
        return parse1.getTime() <= parse2.getTime();
    }

    /**
     * 判断第一个时间是否不大于第二个时间（yyyy-MM-dd）
     */
    public static boolean isDate2Bigger2(String date1,String date2){
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date parse1 = null;
        Date parse2 = null;
        try {
            parse1 = format1.parse(date1);
            parse2 = format1.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Same test at day precision.
        if (parse1.getTime() > parse2.getTime()){
            return false;
        }
        return parse1.getTime() <= parse2.getTime();
    }

    /**
     * 时间戳转换为yyyy-MM-dd格式的日期
     */
    public static String stampToDate(long time){
        // Formatting uses the device's default time zone, so one timestamp can give different days
        // on devices in different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

}
