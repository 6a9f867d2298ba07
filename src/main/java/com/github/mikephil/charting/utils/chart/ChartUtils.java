/* The app's own chart helper, which sits in MPAndroidChart's package and is missing from the tree; written from
 * its calls together with the MPAndroidChart replacement: sets up the home and sales-report charts and hands
 * a line's points, name and x labels to a LineChart. */
package com.github.mikephil.charting.utils.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartUtils {

    /** 饼图初始化：不画扇形标签和中心文字（有数据时由调用方打开） */
    public static PieChart initPieChart(PieChart chart) {
        chart.setDrawEntryLabels(false);
        chart.setDrawCenterText(false);
        return chart;
    }

    /** 折线图初始化 */
    public static LineChart initChart(LineChart chart) {
        chart.clear();
        return chart;
    }

    /** 更新折线图数据：title 为折线名称，values 为各点，xValues 为各点的横轴文字（按 x 取下标） */
    public static void notifyDataSetChanged(Context context, String title, LineChart chart, List<Entry> values,
                                            List<String> xValues) {
        chart.setData(new LineData(new LineDataSet(new ArrayList<>(values), title)));
        chart.setXLabels(new ArrayList<>(xValues));
    }
}
