/* Replacement for the Baidu AIP face sample utility com.baidu.aip.face.utils.Base64Util (not served): Base64 with the JDK. */
package com.baidu.aip.face.utils;

import java.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
