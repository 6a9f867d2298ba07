/* Replacement for the app's request-signing helper filed under OkGo's obfuscated package
 * com.lzy.okgo.f (not served by any registry), written from its caller XHttpHeaderUtils:
 * the GMT date for the Date header and the HMAC-SHA1 signature of "date source" (JDK only). */
package com.lzy.okgo.f;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class c {

    /** The current time in RFC 1123 form, e.g. "Tue, 16 Dec 2025 12:00:00 GMT". */
    public static String getGMTTime() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** Base64(HmacSHA1(secret, "date: " + date + "\nsource: " + source)). */
    public static String sign(String secret, String date, String source)
            throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException {
        String signingString = "date: " + date + "\n" + "source: " + source;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        byte[] digest = mac.doFinal(signingString.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(digest);
    }
}
