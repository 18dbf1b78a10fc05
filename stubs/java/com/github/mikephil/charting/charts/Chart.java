// Stand-in for MPAndroidChart's (old 1.x API) Chart, a library no registry serves: the settings shared
// by every chart (texts drawn on the values, description, legend, touch, selection listener, animation).
// Zooming and dragging are not done by the stand-in: the setters that switch them are accepted and ignored.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected String description = "Description";
    protected String noDataText = "No chart data available.";
    protected boolean drawYValues = true;
    protected boolean highlightEnabled = true;
    protected float valueTextSize = 9f;
    protected int valueTextColor = 0xff3f3f3f;
    protected Typeface valueTypeface;
    protected ValueFormatter valueFormatter;
    protected boolean drawUnitsInChart;
    protected String unit = "";
    protected String yValuesUnit = "";
    protected boolean drawLegend = true;
    protected final Legend legend = new Legend();
    protected boolean touchEnabled = true;
    protected OnChartValueSelectedListener selectionListener;
    /** Share of each value drawn, 0 to 1, raised by animateY. */
    protected float phaseY = 1f;
    protected final float density;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    /** True draws the tapped entry highlighted. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface tf) {
        valueTypeface = tf;
    }

    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }

    /** True appends the unit (setUnit, then setDrawYValuesUnit) to the value texts. */
    public void setDrawUnitsInChart(boolean enabled) {
        drawUnitsInChart = enabled;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    public void setDrawYValuesUnit(String unit) {
        yValuesUnit = unit == null ? "" : unit;
    }

    /** The app's own chart library took a gradient mode here; the stand-in fills bars with plain colour. */
    public void setmDrawGradient(int mode) {
    }

    public void setDrawLegend(boolean enabled) {
        drawLegend = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Grows the values from 0 to their height over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phaseY = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected String valueText(float value) {
        String text = valueFormatter != null ? valueFormatter.getFormattedValue(value)
                : new DecimalFormat("0.0").format(value);
        return drawUnitsInChart ? text + unit + yValuesUnit : text;
    }

    protected float dp(float value) {
        return value * density;
    }
}
