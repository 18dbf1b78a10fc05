// Stand-in for MPAndroidChart's (old 1.x API) LabelBase: text size (dp), colour and typeface of chart texts.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public abstract class LabelBase {
    private float textSize = 10f;
    private int textColor = 0xff000000;
    private Typeface typeface;

    public void setTextSize(float size) {
        textSize = Math.max(6f, Math.min(size, 24f));
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
