/*
 * Rounds numbers half-up with BigDecimal and prints them without exponent notation.
 */
package com.garvevel.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字（金额）格式化工具类
 */
public class NumberUtils {

    /**
     * 保留两位小数，例如 12.5 显示为 "12.50"
     */
    public static String get2Str(double value) {
        // valueOf goes through Double.toString, so 2.675 rounds to "2.68"; new BigDecimal(2.675)
        // would hold 2.67499… and give "2.67".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 数字字符串保留两位小数，例如 "3" 显示为 "3.00"；没有值时为空
     */
    public static String get2Str(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        // Text that is not a number makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 保留一位小数，例如 8.5 显示为 "8.5"，8 显示为 "8.0"
     */
    public static String get1Str(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 最多保留两位小数并去掉末尾的 0，例如 12.50 显示为 "12.5"，85.0 显示为 "85"
     */
    public static String formatNumber(double value) {
        // stripTrailingZeros turns 100.00 into 1E+2, and toPlainString prints it back as "100".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
