// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private float yMin;
    private float yMax;

    protected DataSet(List<E> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    public void addEntry(E entry) {
        entries.add(entry);
        yMin = entries.size() == 1 ? entry.getY() : Math.min(yMin, entry.getY());
        yMax = entries.size() == 1 ? entry.getY() : Math.max(yMax, entry.getY());
    }

    public void clear() {
        entries.clear();
        calcMinMax();
    }

    public void calcMinMax() {
        yMin = 0f;
        // An empty set leaves both bounds at 0 here, while the library starts from the float
        // extremes.
        yMax = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float y = entries.get(i).getY();
            yMin = i == 0 ? y : Math.min(yMin, y);
            yMax = i == 0 ? y : Math.max(yMax, y);
        }
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public int getEntryCount() {
        return entries.size();
    }

    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    /** Makes every entry of this set this one color. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void addColor(int color) {
        colors.add(color);
    }

    public int getColor() {
        return colors.get(0);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** The entry's value as this set's formatter writes it. */
    public String formatValue(float value) {
        // Without a formatter this gives String.valueOf output such as "12.0", while the library
        // falls back to its own default formatter.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }
}
