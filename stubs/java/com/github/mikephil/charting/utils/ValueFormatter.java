// Stand-in for MPAndroidChart's (old 1.x API) ValueFormatter: turns a drawn value into its text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
