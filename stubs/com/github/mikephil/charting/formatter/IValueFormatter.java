/* Replacement for MPAndroidChart (v3.0 API, com.github.mikephil.charting, not served by any registry),
 * written from the app's calls: turns a value into the text drawn on the chart. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
