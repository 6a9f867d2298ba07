/* Replacement for StringUtils of an unknown utility library (not served by any registry),
 * written from the app's calls in MemberListPresenter: isEmpty is true for null or "". */
package com.base.util.text;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
