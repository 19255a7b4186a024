// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        addDataSet(dataSet);
    }

    /** The sum of all entries' values, read afresh each time. */
    public float getYValueSum() {
        float sum = 0f;
        for (PieDataSet set : getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getValue();
        }
        return sum;
    }
}
