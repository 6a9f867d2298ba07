/* Replacement for the app's MD5 helper filed under OkGo's obfuscated package com.lzy.okgo.f
 * (not served by any registry), written from its caller XHttpHeaderUtils: lower-case hex MD5
 * of the UTF-8 bytes (JDK only). */
package com.lzy.okgo.f;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class f {

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
