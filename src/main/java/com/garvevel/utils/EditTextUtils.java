/*
 * Helpers that configure an EditText: decimal-limiting input filters, a handler that turns empty
 * text into 0 and drops a leading zero, cursor and focus setters, and a digits-only key listener.
 * Each setFilters call swaps the field's filter array for a new one-element array.
 */
package com.garvevel.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.widget.EditText;

/**
 * EditText相关工具类
 */

public class EditTextUtils {

    /**
     * 限制小数位数为两位
     */
    public static void EdFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            int decimalDigits = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                String newValue = source.toString();
                String oldValue = dest.toString();
                // An empty source means a deletion; returning empty keeps it a deletion.
                if (TextUtils.isEmpty(newValue)) {
                    return "";
                }
                // On an empty field a first dot or a first zero becomes 0., so the text cannot
                // start with a bare dot or with a 0 followed by another digit.
                if (newValue.equals(".") && oldValue.length() == 0) {
                    return "0.";
                }
                if (newValue.equals("0") && oldValue.length() == 0) {
                    return "0.";
                }
                if (oldValue.contains(".")) {
                    // dend minus the dot's index counts the digits up to the edit point; e.g. old
                    // text 3.14 has the dot at 1, and typing at the end gives dend 4, so 3 >= 3
                    // and the key is dropped.
                    if (dend - oldValue.indexOf(".") >= decimalDigits + 1) {
                        return "";
                    }
                }

                // Null tells Android to accept the source unchanged.
                return null;
            }
        }});
    }

    /**
     * 限制小数位数为指定位数
     */
    public static void EdFilters(EditText editText, final int decimalDigits) {
        // Same rules as the two-digit version, with the limit taken from decimalDigits; e.g. with
        // 1, old text 3.1 gives 3 - 1 = 2 >= 2, so a second digit after the dot is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                String newValue = source.toString();
                String oldValue = dest.toString();
                if (TextUtils.isEmpty(newValue)) {
                    return "";
                }
                if (newValue.equals(".") && oldValue.length() == 0) {
                    return "0.";
                }
                if (newValue.equals("0") && oldValue.length() == 0) {
                    return "0.";
                }
                if (oldValue.contains(".")) {
                    if (dend - oldValue.indexOf(".") >= decimalDigits + 1) {
                        return "";
                    }
                }

                return null;
            }
        }});
    }

    /**
     * 处理EditText：内容为空时设为0，两位及以上且以0开头时去掉开头的0
     */
    public static void EdListener(EditText editText, Editable editable) {
        if (TextUtils.isEmpty(editable.toString())) {
            editText.setText("0");
            editText.setSelection(1);
        }
        // Only one leading zero goes per call; e.g. 05 becomes 5.
        if (editable.toString().length() >= 2 && editable.toString().startsWith("0")) {
            editText.setText(editable.toString().substring(1));
            // The cursor goes to the end of the shortened text, one less than the old length.
            editText.setSelection(editable.toString().length() - 1);
        }
    }

    /**
     * 设置EditText的光标的位置
     */
    public static void EdSelection(EditText editText, int length) {
        editText.setSelection(length);
    }

    /**
     * 设置EditText是否可获取焦点
     */
    public static void EdNoFocusable(EditText editText, boolean focusable, boolean focusableInTouchMode) {
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusableInTouchMode);
    }

    /**
     * 只能输入整数
     */
    public static void IntegerNum(EditText editText) {
        // Limits typed keys to the ten digits; other characters are not accepted.
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] arr = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return arr;
            }

            @Override
            public int getInputType() {
                // Requests the phone-style keypad, which shows a digit layout.
                return InputType.TYPE_CLASS_PHONE;
            }
        });
    }


}
