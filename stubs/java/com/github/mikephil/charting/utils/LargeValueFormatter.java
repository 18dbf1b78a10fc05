// Stand-in for MPAndroidChart's (old 1.x API) LargeValueFormatter: 1500 -> "1.5k", 2000000 -> "2m".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class LargeValueFormatter implements ValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int group = 0;
        while (Math.abs(v) >= 1000 && group < SUFFIX.length - 1) {
            v /= 1000;
            group++;
        }
        return new DecimalFormat(group == 0 ? "0" : "0.#").format(v) + SUFFIX[group];
    }
}
