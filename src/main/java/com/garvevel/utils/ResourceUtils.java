/*
 * Thin static wrappers that look up a string or a color by resource ID through the given context's
 * Resources.
 */
package com.garvevel.utils;

import android.content.Context;

/**
 * 获取资源文件的工具类
 */

public class ResourceUtils {
    /**
     * 获取字符串资源的方式
     * @param string 字符串资源的id
     */
    public static String getStringText(Context context,int string){
        return context.getResources().getString(string);
    }

    /**
     * 获取颜色资源的方式
     * @param color 颜色资源文件的ID
     */
    public static int getColorResources(Context context,int color){
        return context.getResources().getColor(color);
    }

}
