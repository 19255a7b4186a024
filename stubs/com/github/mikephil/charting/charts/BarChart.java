// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Draws each entry as a rectangle from zero to its value, the x labels, the values above the bars
// and the limit lines of the left axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * The bar chart draws only the left axis's limit lines and a plain base line, with no grid lines,
 * y-axis labels or right axis, while MPAndroidChart draws a grid, the left and right axis labels
 * and a legend by default.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Only holds settings: this stub never draws the right axis or its limit lines.
     */
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        float xMin = 0f, xMax = 0f, yMin = 0f, yMax = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) yMax = Math.max(yMax, line.getLimit());
        if (xAxis.getAxisMaximum() != null) xMax = xAxis.getAxisMaximum();
        if (axisLeft.getAxisMinimum() != null) yMin = axisLeft.getAxisMinimum();
        if (yMax <= yMin) yMax = yMin + 1f;

        float left = dp(8), top = dp(16), right = getWidth() - dp(8), bottom = getHeight() - dp(24);
        float xUnit = (right - left) / (xMax - xMin + 1f);
        float yUnit = (bottom - top) / (yMax - yMin);
        float zero = bottom - (0f - yMin) * yUnit;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axisLeft.getAxisLineColor());
        canvas.drawLine(left, bottom, right, bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - xMin + 0.5f) * xUnit;
                float half = data.getBarWidth() * xUnit / 2f;
                float y = bottom - (e.getY() - yMin) * yUnit;
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - half, Math.min(y, zero), cx + half, Math.max(y, zero), paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(set.formatValue(e.getY()), cx, Math.min(y, zero) - dp(2), paint);
            }
        }

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            for (float x = xMin; x <= xMax; x += 1f) {
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(x) : String.valueOf((int) x);
                // The x labels always go under the bars here, whatever the axis position or label
                // rotation is set to, while the library places and rotates them by those settings.
                canvas.drawText(label, left + (x - xMin + 0.5f) * xUnit, bottom + dp(14), paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = bottom - (line.getLimit() - yMin) * yUnit;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(line.getLineWidth()));
            paint.setPathEffect(line.getDash() == null ? null
                    : new DashPathEffect(new float[]{line.getDash()[0], line.getDash()[1]}, line.getDash()[2]));
            canvas.drawLine(left, y, right, y, paint);
            paint.setPathEffect(null);
            paint.setStrokeWidth(0f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getTextColor());
            paint.setTextSize(dp(line.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), right, y - dp(2), paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
