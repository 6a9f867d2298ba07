/*
 * An Android InputFilter that lets only digits and dots into a field, limits the digits after an
 * existing dot, and rejects edits whose combined text does not parse as a double. For each edit it
 * returns replacement text: an empty result drops the input, and otherwise the new characters are
 * accepted.
 */
package com.garvevel.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:限制输入框金额
 */

public class DecimalInputFilter implements InputFilter {

    private int maxValue = 20000;

    private int decimalDigits = 2;

    /**
     * Matches any run of digits and dots, including several dots; the parse check at the end
     * rejects those.
     */
    Pattern p = Pattern.compile("([0-9]|\\.)*");

    public DecimalInputFilter() {
    }

    public DecimalInputFilter(int maxValue, int decimalDigits) {
        this.maxValue = maxValue;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String newValue = source.toString();
        String oldValue = dest.toString();

        if (TextUtils.isEmpty(newValue)) {
            return "";
        }

        Matcher m = p.matcher(source);

        if (oldValue.contains(".")) {

            if (m.matches() == false) {
                return "";
            } else {

                if (".".equals(source)) {
                    return "";
                }
                //"."的位置
                int index = oldValue.indexOf(".");
                //小数位数
                int digitCount = dend - index;
                //如果小数位数大于限定位数
                if (digitCount > decimalDigits) {
                    // For a plain insertion dstart equals dend, so this is empty and the key is
                    // dropped; e.g. old text 1.25 has the dot at 1, and typing at the end gives
                    // dend 4, so digitCount 3 > 2.
                    return dest.subSequence(dstart, dend);
                }
            }

        } else {
            if (m.matches() == false) {
                return "";
            } else {
                // 单独一个".".
                if (".".equals(source) && TextUtils.isEmpty(oldValue)) {
                    return "";
                }
            }
        }

        try {
            // The new text is appended to the old text rather than inserted at dstart, so the
            // parse check treats the input as typed at the end.
            Double.parseDouble(oldValue + newValue);
        } catch (NumberFormatException e) {
            return "";
        }
        return dest.subSequence(dstart, dend) + newValue;
    }
}
