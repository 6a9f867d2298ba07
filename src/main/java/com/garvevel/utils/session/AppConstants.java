/*
 * Holds app-wide values as public static fields: an action name, a pictures path, two digit
 * counts, credentials for a token endpoint and for request signing, time spans in milliseconds,
 * seven numeric type codes and a channel name. None is final, so any code can reassign them at
 * runtime.
 */
package com.garvevel.utils.session;

/**
 * @描述 共通常量
 */
public class AppConstants {


    public static String closeClassAction = "closeClass";

    public static String picturesPath = "/TxMk100App/Pictures";

    public static int tagGroupIdDigits = 8;
    public static int tagClassIdDigits = 2;

    public static String appKey = "YOUR_YS7_APP_KEY";
    public static String appSecret = "YOUR_YS7_APP_SECRET";
    public static String tokenUrl = "https://open.ys7.com/api/lapp/token/get";

    public static String apiSignSecret = "YOUR_API_SIGN_SECRET";

    /**
     * 3 * 60 * 1000 = 180000 milliseconds.
     */
    public static long sessionTimeout = 3 * 60 * 1000;//3分钟

    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    public static long refreshInterval = 5 * 60 * 1000;//5分钟

    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;
    public static int typeFive = 5;
    public static int typeSix = 6;
    public static int typeSeven = 7;

    public static String appChannel = "YOUR_APP_CHANNEL";

    public static String serviceSecret = "YOUR_SERVICE_SECRET";
}
