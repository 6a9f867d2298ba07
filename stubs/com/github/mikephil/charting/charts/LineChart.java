/* Replacement for MPAndroidChart (v3.0 API, com.github.mikephil.charting, not served by any registry),
 * written from the app's calls: a line chart view. It keeps the LineData and x-axis labels it is given
 * (getData(), getXLabels()) and draws the line's name, the points joined by a polyline scaled to the view,
 * each point's value and the x labels; clear() drops them. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View with no touch handling, no axes or grid beyond one baseline and no circles on the
 * points, all of which MPAndroidChart's LineChart has by default.
 */
public class LineChart extends View {
    private LineData data;
    private List<String> xLabels = new ArrayList<>();
    private static final int LINE_COLOR = 0xFF3D8BFF;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * MPAndroidChart's LineChart has no such method, as its x-axis text comes from the XAxis value
     * formatter; here a point gets the label whose index is its x rounded.
     */
    public void setXLabels(List<String> labels) {
        xLabels = labels == null ? new ArrayList<String>() : labels;
        invalidate();
    }

    public List<String> getXLabels() {
        return xLabels;
    }

    public void clear() {
        data = null;
        xLabels = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        textPaint.setColor(Color.DKGRAY);
        if (data == null || data.getDataSet() == null || data.getDataSet().getValues().isEmpty()) {
            canvas.drawText("No chart data available.", w / 2, h / 2, textPaint);
            return;
        }
        List<Entry> values = data.getDataSet().getValues();
        float left = 16 * density;
        float right = w - 16 * density;
        float top = 24 * density;
        float bottom = h - 20 * density;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = -Float.MAX_VALUE;
        for (Entry e : values) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float spanX = maxX - minX == 0 ? 1 : maxX - minX;
        float spanY = maxY - minY == 0 ? 1 : maxY - minY;

        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        canvas.drawLine(left, bottom, right, bottom, linePaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        if (data.getDataSet().getLabel() != null) {
            canvas.drawText(data.getDataSet().getLabel(), left, 14 * density, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);

        Path path = new Path();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float x = values.size() == 1 ? (left + right) / 2 : left + (e.getX() - minX) / spanX * (right - left);
            float y = bottom - (e.getY() - minY) / spanY * (bottom - top);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            textPaint.setColor(Color.DKGRAY);
            canvas.drawText(formatValue(e.getY()), x, y - 4 * density, textPaint);
            int labelIndex = Math.round(e.getX());
            if (labelIndex >= 0 && labelIndex < xLabels.size()) {
                canvas.drawText(xLabels.get(labelIndex), x, h - 6 * density, textPaint);
            }
        }
        // The line always takes this fixed colour, where MPAndroidChart draws it in the data set's
        // colour.
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2 * density);
        canvas.drawPath(path, linePaint);
    }

    private static String formatValue(float v) {
        return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
    }
}
