/* Replacement for MPAndroidChart (v3.0 API, com.github.mikephil.charting, not served by any registry),
 * written from the app's calls: the drawing area of a chart, handed to value formatters. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public void setChartDimens(float width, float height) {
        contentRect.set(0, 0, width, height);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
