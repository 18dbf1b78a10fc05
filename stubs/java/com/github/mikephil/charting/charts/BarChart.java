// Stand-in for MPAndroidChart's (old 1.x API) BarChart as the app's own copy had it: bars of every data set
// side by side in each x slot, the value text over each bar, the tapped bar darkened. ChooseTag is the mark
// the app appends to the x label of a choice question; it is drawn as part of the label.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    public static final String ChooseTag = "√";
    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in draws flat bars only. */
    public void set3DEnabled(boolean enabled) {
    }

    /** A light column behind each bar up to the top of the chart. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    private float space() {
        return data.getDataSets().isEmpty() ? 0 : data.getDataSets().get(0).getBarSpace();
    }

    @Override
    protected int dataSetIndexAt(float fractionOfSlot) {
        int sets = data.getDataSets().size();
        float inBars = (fractionOfSlot - space() / 2) / (1 - space());
        return Math.max(0, Math.min(sets - 1, (int) (inBars * sets)));
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = data.getDataSets();
        float barWidth = slotWidth() * (1 - space()) / sets.size();
        boolean values = drawValues();
        float base = yPixel(Math.max(yMin, Math.min(0, yMax)));
        for (int s = 0; s < sets.size(); s++) {
            List<BarEntry> entries = sets.get(s).getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = content.left + e.getXIndex() * slotWidth() + slotWidth() * space() / 2 + s * barWidth;
                float top = yPixel(e.getVal() * phaseY);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(0xffe8e8e8);
                    canvas.drawRect(left, content.top, left + barWidth, base, paint);
                }
                paint.setColor(sets.get(s).getColor(i));
                canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
                if (highlightEnabled && selectedSet == s && selectedX == e.getXIndex()) {
                    paint.setColor(0x50000000);
                    canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
                }
                if (values) drawValue(canvas, e, left + barWidth / 2, Math.min(top, base));
            }
        }
    }
}
