// Stand-in for MPAndroidChart's (old 1.x API) OnChartValueSelectedListener: told which entry a tap hit.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex);

    void onNothingSelected();
}
