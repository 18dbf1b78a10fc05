// Stand-in for MPAndroidChart's (old 1.x API) YLabels: how many y labels and how they read.
package com.github.mikephil.charting.utils;

public class YLabels extends LabelBase {
    private int labelCount = 6;
    private ValueFormatter formatter;

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(count, 15));
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setFormatter(ValueFormatter f) {
        formatter = f;
    }

    public ValueFormatter getFormatter() {
        return formatter;
    }
}
