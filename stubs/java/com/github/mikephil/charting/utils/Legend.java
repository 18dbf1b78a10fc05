// Stand-in for MPAndroidChart's (old 1.x API) Legend: one colour square and label per data set.
package com.github.mikephil.charting.utils;

public class Legend extends LabelBase {
    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    /** The stand-in's legend always sits below the chart, on the left: the one position the app asks for. */
    public void setPosition(LegendPosition pos) {
    }
}
