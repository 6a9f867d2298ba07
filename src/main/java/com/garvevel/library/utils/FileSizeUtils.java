/*
 * Picks the largest unit, from bytes up to GB, in which the size is at least 1, and rounds it
 * half-up to at most two decimals with trailing zeros removed.
 */
package com.garvevel.library.utils;

import java.math.BigDecimal;

/**
 * 文件大小格式化工具类
 */
public class FileSizeUtils {

    /**
     * 字节数转成易读的大小，例如 1258291 显示为 "1.2MB"，512 显示为 "512B"
     */
    public static String getFormatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            // Zero and negative sizes also stop here, giving "0B" or "-5B".
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "GB";
    }
}
