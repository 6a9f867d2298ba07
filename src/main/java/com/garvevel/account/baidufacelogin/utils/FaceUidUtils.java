/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 uppercase hex characters, two per
 * byte, high nibble first.
 */
package com.garvevel.account.baidufacelogin.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 人脸库用户ID：员工ID的 MD5（32 位大写十六进制），与服务器的员工 md5_id 相同
 */
public class FaceUidUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 按 charsetName 编码后取 MD5，例如 MD5("42", "utf-8")
     */
    public static String MD5(String text, String charsetName) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(charsetName));
            char[] chars = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // The unsigned shift plus the mask take the high nibble of a signed byte. Byte
                // 0xA7 (-89) gives index 10, 'A', here and 7 on the next line, so it prints "A7".
                chars[i * 2] = HEX_DIGITS[(hash[i] >>> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[hash[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unknown charset name or a missing MD5 provider makes the method return null
            // instead of throwing.
            return null;
        }
    }
}
