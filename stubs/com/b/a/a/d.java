/* Replacement for the ShowAPI SDK's string helper, obfuscated com.b.a.a.d (not served by any
 * registry), written from the app's calls: isEmpty is true for null, "" and whitespace only. */
package com.b.a.a;

public class d {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
