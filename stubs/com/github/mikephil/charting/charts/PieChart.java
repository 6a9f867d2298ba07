/* Replacement for MPAndroidChart (v3.0 API, com.github.mikephil.charting, not served by any registry),
 * written from the app's calls: a pie chart view. It keeps the PieData it is given (getData()), draws one
 * slice per entry in the data set's colours with the formatter's value text, the entry labels, a centre hole
 * with the centre text and a legend; clear() drops the data. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A plain View with no touch handling, so it neither rotates on drag nor highlights a tapped
 * slice, as MPAndroidChart's PieChart does by default.
 */
public class PieChart extends View {
    private static final int[] DEFAULT_COLORS = {0xFF8CEBFF, 0xFFC5FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFFFF8C9D};

    private PieData data;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Drops the data; the chart shows its no-data text until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** Selects the given slices; null clears the selection (this chart draws no selection). */
    public void highlightValues(Object[] highs) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        if (data == null || data.getDataSet() == null || data.getDataSet().getValues().isEmpty()) {
            canvas.drawText("No chart data available.", w / 2, h / 2, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getValues();
        List<Integer> colors = set.getColors();
        boolean drawLegend = legend.isEnabled();
        float legendHeight = drawLegend ? 20 * density : 0;
        float radius = Math.max(0, Math.min(w, h - legendHeight) / 2 - 8 * density);
        float cx = w / 2;
        float cy = (h - legendHeight) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = 0;
        for (PieEntry e : entries) {
            total += Math.abs(e.getValue());
        }
        // The slice space is cut from each slice as degrees of arc, whereas MPAndroidChart reads
        // it in dp and leaves a gap of that width between slices.
        float space = set.getSliceSpace();
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total == 0 ? 360f / entries.size() : Math.abs(e.getValue()) / total * 360f;
            paint.setColor(colorAt(colors, i));
            canvas.drawArc(oval, angle + space / 2, Math.max(0, sweep - space), true, paint);

            double mid = Math.toRadians(angle + sweep / 2);
            float tx = cx + (float) Math.cos(mid) * radius * 0.75f;
            float ty = cy + (float) Math.sin(mid) * radius * 0.75f;
            textPaint.setColor(data.getValueTextColor());
            // The value text size is scaled by scaledDensity and so follows the user's font scale,
            // whereas MPAndroidChart converts it as dp.
            textPaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            if (set.isDrawValuesEnabled()) {
                String text = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(e.getValue(), e, 0, viewPortHandler)
                        : String.valueOf(e.getValue());
                canvas.drawText(text, tx, ty, textPaint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), tx, ty + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }

        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(12 * density);
            // The centre text is drawn as one plain line from toString, losing line breaks and
            // spans, whereas MPAndroidChart lays it out inside the hole with a StaticLayout.
            canvas.drawText(centerText.toString(), cx, cy + textPaint.getTextSize() / 3, textPaint);
        }

        if (drawLegend) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(10 * density);
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = 4 * density;
            float y = h - 6 * density;
            float box = 8 * density;
            for (int i = 0; i < entries.size(); i++) {
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                paint.setColor(colorAt(colors, i));
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + 2 * density;
                canvas.drawText(label, x, y, textPaint);
                x += textPaint.measureText(label) + 8 * density;
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private static int colorAt(List<Integer> colors, int i) {
        if (colors == null || colors.isEmpty()) {
            return DEFAULT_COLORS[i % DEFAULT_COLORS.length];
        }
        return colors.get(i % colors.size());
    }
}
