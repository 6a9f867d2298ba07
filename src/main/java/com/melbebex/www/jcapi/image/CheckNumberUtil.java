package com.melbebex.www.jcapi.image;

/**
 * 条码校验位：UPC-A、UPC-E、EAN-13、EAN-8（类型 21-24）的内容缺少校验位时，算出要补在末尾的一位。
 */
public class CheckNumberUtil {

    /**
     * 计算校验位
     * @param barCodeType 条码类型
     * @param content 不含校验位的条码内容
     * @return 校验位；内容不是数字或长度不对时返回空串
     */
    public static String getCheckNumber(int barCodeType, String content) {
        int checkNumber = BarcodeUtils.getCheckNumber(barCodeType, content);
        if (checkNumber < 0) {
            return "";
        }
        return String.valueOf(checkNumber);
    }
}
