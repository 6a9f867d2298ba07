/*
 * Reads this app's package name and version from the PackageManager, compares dotted version
 * strings part by part as numbers, and checks whether another package is installed. getVersionName
 * returns "" rather than null, and compareVersion treats "" as version 0.
 */
package com.garvevel.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * 获取应用包名
     */
    public static String getPackerName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用版本名称，取不到时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data, since only versionName is read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 比较版本号（按 "." 分段逐段比较数字）：version1 新于 version2 返回 1，旧于返回 -1，相同返回 0。
     * 例如 compareVersion("2.0.1", "2.0.0") 为 1，compareVersion("1.5", "2.0") 为 -1。
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        // The shorter version is padded with zero parts, so "1.0" and "1.0.0" compare equal, and
        // the first part that differs decides the result.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
            int v2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        // 只取开头的数字，例如 "3beta" 取 3
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // A part with no leading digit, such as "rc1" or the empty string that "" splits into,
        // counts as 0.
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean appIsInstall(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, so reaching the
            // next line means it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
