package com.garvevel;

import android.os.Environment;

/**
 * 应用配置（品牌、公司ID、导出目录）
 */
public class AppConfig {

    /**
     * 品牌名称。"mk100" 首次启动显示引导页、登录时不校验公司ID；"cangmai" 隐藏供货商和会员管理入口。
     */
    public static String appName = "bianligou";

    /**
     * 本应用对应的公司ID，登录时与服务器返回的 comid 比对（IfComIdSame）。
     */
    public static String appId = "1";

    /**
     * 登录供货商平台时上报的用户类型。
     */
    public static String USER_TYPE = "1";

    /**
     * Excel 报表的下载目录，以分隔符结尾，后面再接品牌ID目录。
     */
    public static String excelExportDir = Environment.getExternalStorageDirectory().getPath() + "/TxMk100App/Excel/";
}
