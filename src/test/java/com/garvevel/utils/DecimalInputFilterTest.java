/*
 * Checks the decimal input filter one keystroke at a time: type() inserts the input at the end of
 * the old text, and the filter answers with the input itself when it accepts it or with an empty
 * string when it refuses it.
 */
package com.garvevel.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 金额输入框: 最多两位小数, 不能以 "." 开头, 只收数字和点. */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    private final DecimalInputFilter filter = new DecimalInputFilter();

    private String type(String old, String input) {
        SpannedString dest = new SpannedString(old);
        return filter.filter(input, 0, input.length(), dest, old.length(), old.length()).toString();
    }

    @Test
    public void keepsAtMostTwoDecimals() {
        assertEquals("4", type("1.2", "4"));
        // "1.23" already holds two decimals, so a third digit is refused.
        assertEquals("", type("1.23", "5"));
    }

    @Test
    public void refusesLeadingPointAndLetters() {
        assertEquals("", type("", "."));
        assertEquals("", type("12", "a"));
        assertEquals("7", type("12", "7"));
    }
}
