// Stand-in for MPAndroidChart's (old 1.x API) LineDataSet: line, point circles and optional fill below.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private float circleSize = 3f;
    private int circleColor = 0xff8ceaff;
    private int fillColor = 0xff8ceaff;
    private int fillAlpha = 85;
    private boolean drawFilled;

    public LineDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // Stored as given here; MPAndroidChart limits the width to 0.2 to 10 dp.
        lineWidth = width;
    }

    /** Radius of the point circles, in dp. */
    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }
}
