/*
 * Converts between pixels and density-independent or scale-independent units using the display
 * metrics of the given context, rounding each result to a whole number.
 */
package com.garvevel.utils;

import android.content.Context;

/**
 * 工具类来做dp与px之间的相互转化
 */
public class DisplayUtils {

    public static int dip2px(int dpValue,Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values half up; e.g. 10 dp at density 1.5
        // gives 15.5, which truncates to 15.
        return (int) (scale * dpValue + 0.5);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(int pxValue,Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(int pxValue, Context context ) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(int spValue, Context context) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
