// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Draws each entry as a slice in proportion to its value, the hole, and the entries' labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f;
    /**
     * Stored only: this stub never draws the transparent circle around the hole, while the library
     * draws it at this radius by default.
     */
    private float transparentCircleRadius = 55f;
    private int holeColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float sum = getData().getYValueSum();
        if (sum == 0f) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270f;
        for (PieDataSet set : getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = e.getValue() / sum * 360f;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                double mid = Math.toRadians(angle + sweep / 2f);
                float lr = r * (1f + holeRadius / 100f) / 2f;
                float lx = cx + (float) Math.cos(mid) * lr, ly = cy + (float) Math.sin(mid) * lr;
                paint.setTypeface(entryLabelTypeface);
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                if (e.getLabel() != null) canvas.drawText(e.getLabel(), lx, ly, paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                for (String line : set.formatValue(e.getValue()).split("\n")) {
                    ly += paint.getTextSize();
                    canvas.drawText(line, lx, ly, paint);
                }
                angle += sweep;
            }
        }
        paint.setTypeface(null);
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
    }
}
