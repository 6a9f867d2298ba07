/*
 * Splits a string on a separator into a list of trimmed, non-blank items; null or empty input
 * gives an empty list.
 */
package com.garvevel.library.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串与集合转换工具类
 */
public class StringListUtils {

    /**
     * 按英文逗号拆分成集合，空项不要，例如 "a.jpg,b.jpg," 得到 [a.jpg, b.jpg]
     */
    public static List<String> splistStringToList(String str) {
        return splistStringToList(str, ",");
    }

    /**
     * 按指定分隔符拆分成集合，空项不要
     */
    public static List<String> splistStringToList(String str, String separator) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        // split takes a regex, so the separator is quoted; a raw "." would match every character
        // and leave only empty items.
        for (String item : str.split(java.util.regex.Pattern.quote(separator))) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
