// Stand-in for MPAndroidChart's (old 1.x API) DataSet: a labelled list of entries and their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> yVals;
    private final String label;
    private int[] colors = {0xff8ceaff};

    /**
     * Keeps the list and label only; MPAndroidChart's DataSet also computes the set's y min, max
     * and sum when built.
     */
    protected DataSet(List<E> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<E>() : yVals;
        this.label = label;
    }

    public List<E> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    /** Entry i of the set takes colour i, repeating when the set has more entries than colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) this.colors = colors;
    }

    public E getEntryForXIndex(int xIndex) {
        for (E e : yVals) {
            if (e.getXIndex() == xIndex) return e;
        }
        return null;
    }
}
