/*
 * Decides whether a click may go ahead, based on the time passed since the previous call.
 */
package com.garvevel.utils;

/**
 * 此类主要用于在 多次点击后生相同事件的时候可以防止多次点击
 */

public class ClickUtils {
    private static long lastClickTime;

    public static boolean isClickAllowed(long clickTime) {
        long time = System.currentTimeMillis();

        boolean ret = (time - lastClickTime) >= clickTime;
        // The time is stored even when the click is refused, so rapid tapping keeps pushing back
        // the next allowed click.
        lastClickTime = time;
        return ret;
    }
}
