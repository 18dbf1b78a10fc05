// Stand-in for MPAndroidChart's (old 1.x API) XLabels: where and how the x labels are drawn.
package com.github.mikephil.charting.utils;

public class XLabels extends LabelBase {
    public enum XLabelPosition {
        TOP, BOTTOM, BOTH_SIDED
    }

    private XLabelPosition position = XLabelPosition.TOP;
    private boolean centerXLabelText;
    private int spaceBetweenLabels = 4;

    public void setPosition(XLabelPosition pos) {
        position = pos;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    /** True centres each label under its slot; false starts it at the slot's left edge. */
    public void setCenterXLabelText(boolean center) {
        centerXLabelText = center;
    }

    public boolean isCenterXLabelText() {
        return centerXLabelText;
    }

    /** Least gap between two drawn labels, in characters; labels that would crowd closer are skipped. */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
