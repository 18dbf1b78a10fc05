// Stand-in for MPAndroidChart's (old 1.x API) XLabels: where and how the x labels are drawn.
package com.github.mikephil.charting.utils;

public class XLabels extends LabelBase {
    public enum XLabelPosition {
        TOP, BOTTOM, BOTH_SIDED
    }

    private XLabelPosition position = XLabelPosition.TOP;
    private int spaceBetweenLabels = 4;

    public void setPosition(XLabelPosition pos) {
        position = pos;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    /** The stand-in always centres a label under its entries, which sit in the middle of their slot. */
    public void setCenterXLabelText(boolean center) {
    }

    /** Least gap between two drawn labels, in characters; labels that would crowd closer are skipped. */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
