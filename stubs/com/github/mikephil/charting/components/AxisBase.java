// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private Float axisMinimum;
    private Float axisMaximum;
    private ValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    /** The fixed minimum, or null when the range follows the data. */
    public Float getAxisMinimum() {
        // Gives null unless a minimum was set, while the library's getter returns the axis's
        // computed minimum as a float.
        return axisMinimum;
    }

    public void setAxisMinimum(Float min) {
        axisMinimum = min;
    }

    public void resetAxisMinimum() {
        axisMinimum = null;
    }

    /** The fixed maximum, or null when the range follows the data. */
    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(Float max) {
        axisMaximum = max;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
