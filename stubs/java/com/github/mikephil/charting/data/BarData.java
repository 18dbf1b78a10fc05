// Stand-in for MPAndroidChart's (old 1.x API) BarData.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarData extends ChartData<BarDataSet> {
    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
