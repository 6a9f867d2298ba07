/*
 * Static helpers used across screens: dial intents, regex checks for mobile numbers and digit
 * strings, phone masking, past dates and time-window checks, chart colors cycled from a fixed
 * table, and a click throttle. The only shared state is lastClickTime, which every caller of
 * isClickAllowed reads and overwrites.
 */
package com.garvevel.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 常用工具类（电话、校验、日期、图表颜色）
 */
public class CommonUtil {

    /**
     * 图表用的颜色
     */
    private static final String[] COLORS = {"#FF7F50", "#87CEFA", "#DA70D6", "#32CD32", "#6495ED",
            "#FF69B4", "#BA55D3", "#CD5C5C", "#FFA500", "#40E0D0", "#1E90FF", "#FF6347", "#7B68EE",
            "#00FA9A", "#FFD700", "#6B8E23", "#FF00FF", "#3CB371", "#B8860B", "#30E0E0"};

    /**
     * Minimum gap between allowed clicks, in milliseconds.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by all callers and starts at 0, so the first call after start-up is allowed.
     */
    private static long lastClickTime;

    /**
     * 打开拨号界面（不需要拨打电话权限）
     */
    public static void dialPhoneNumber(Activity activity, String phoneNumber) {
        // ACTION_DIAL only fills the number into the dialer, and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * 已获得拨打电话权限后直接拨打；没有号码时在标题栏下提示
     */
    public static void dialPhoneNumber(Activity activity, String phoneNumber, TitleBarView titleBar) {
        if (TextUtils.isEmpty(phoneNumber)) {
            new ErrorTip(titleBar, "暂无联系电话");
            return;
        }
        // ACTION_CALL places the call at once; it needs the CALL_PHONE permission to be granted
        // already, and this method does not check it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * 是否是手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isMobile(String mobile) {
        // "13812345678" matches; "12812345678" fails on its second digit and "1381234567" fails on
        // its length.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 是否全是数字
     */
    public static boolean isNumeric(String str) {
        // Null or empty input gives false; the class is ASCII digits only, so signs, decimal
        // points and spaces all fail.
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    /**
     * 隐藏手机号中间四位，只显示前三位和后四位，例如 13812345678 显示为 138****5678
     */
    public static String hidePhoneLastFour(String phone) {
        // Anything shorter than 11 characters comes back unchanged; a longer string keeps
        // everything from index 7, so only characters 3 to 6 are masked.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 获取 past 天前的日期（yyyy.MM.dd），0 为今天
     */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls across month and year boundaries, and a negative past gives
        // a future date.
        calendar.add(Calendar.DAY_OF_YEAR, -past);
        return new SimpleDateFormat("yyyy.MM.dd").format(calendar.getTime());
    }

    /**
     * 获取 count 个图表颜色，超过颜色数量时循环使用
     */
    public static List<Integer> getColors(int count) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The index wraps as i % 20, so the 21st color repeats the first; a count of 0 or less
            // returns an empty list.
            colors.add(Color.parseColor(COLORS[i % COLORS.length]));
        }
        return colors;
    }

    /**
     * 随机取一个颜色（#RRGGBB）
     */
    public static String getOneColor() {
        return COLORS[new Random().nextInt(COLORS.length)];
    }

    /**
     * 当前时间是否在 beginHour:beginMin 到 endHour:endMin 之间（结束早于开始时表示跨过零点）
     */
    public static boolean isCurrentInTimeScope(Integer beginHour, Integer beginMin, Integer endHour, Integer endMin) {
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Both bounds become minutes since midnight and both are inclusive. For 22:00 to 06:00,
        // begin is 1320 and end is 360, so the OR branch applies: 23:00 (1380) and 03:00 (180) are
        // inside, while 12:00 (720) is not. Null arguments throw on unboxing.
        int beginMinutes = beginHour * 60 + beginMin;
        int endMinutes = endHour * 60 + endMin;
        if (beginMinutes <= endMinutes) {
            return nowMinutes >= beginMinutes && nowMinutes <= endMinutes;
        }
        return nowMinutes >= beginMinutes || nowMinutes <= endMinutes;
    }

    /**
     * 防止连续点击：距上次点击超过 1 秒返回 true
     */
    public static boolean isClickAllowed() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // The timestamp is updated even when the click is refused, so taps that keep coming less
        // than a second apart keep being refused.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }
}
