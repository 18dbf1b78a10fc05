// Stand-in for MPAndroidChart's (old 1.x API) BarDataSet: bars with the share of each slot left empty.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpace = 0.15f;

    public BarDataSet(ArrayList<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Percent of each x slot left as gap between the bars (0 to 100). */
    public void setBarSpacePercent(float percent) {
        // Clamped to 0 to 90 here; MPAndroidChart just stores percent / 100.
        barSpace = Math.max(0f, Math.min(percent, 90f)) / 100f;
    }

    public float getBarSpace() {
        return barSpace;
    }
}
