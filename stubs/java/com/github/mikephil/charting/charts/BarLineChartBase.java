// Stand-in for MPAndroidChart's (old 1.x API) BarLineChartBase: the grid, the y range and its labels, the
// x labels, the legend and the tap on an entry, shared by BarChart and LineChart. The data are drawn
// inside the view's padding box; the labels go in the padding (a default padding is set when the layout
// gives none). Each x label owns an equal slot across the padding box and its entries sit in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.LabelBase;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XLabels xLabels = new XLabels();
    private final YLabels yLabels = new YLabels();
    private boolean drawVerticalGrid = true;
    private boolean drawHorizontalGrid = true;
    private boolean drawGridBackground = true;
    private boolean drawYLabels = true;
    private int maxVisibleValueCount = 100;
    private boolean fixedYRange;
    protected float yMin, yMax;
    /** Dashed grid lines instead of solid ones. */
    protected boolean dashedGrid;
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** x index and data set of the tapped entry, or -1. */
    protected int selectedX = -1, selectedSet = -1;
    private float downX, downY;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            setPadding((int) dp(36), (int) dp(16), (int) dp(12), (int) dp(40));
        }
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xffd3d3d3);
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * Ignored in this stub, so the chart never scales; in MPAndroidChart this switches scaling of
     * the chart by touch gestures on or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub; in MPAndroidChart this switches zooming in by a double tap on the
     * chart on or off.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub; in MPAndroidChart true makes a pinch scale the x and y axes together
     * instead of each on its own.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Ignored in this stub, so the chart never drags; in MPAndroidChart this switches dragging the
     * chart with a finger on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setDrawVerticalGrid(boolean enabled) {
        drawVerticalGrid = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        drawHorizontalGrid = enabled;
    }

    public void setGridColor(int color) {
        gridPaint.setColor(color);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawYLabels(boolean enabled) {
        drawYLabels = enabled;
    }

    /** Fixes the y axis to min..max instead of fitting it to the data. */
    public void setYRange(float min, float max, boolean invalidate) {
        fixedYRange = true;
        yMin = min;
        yMax = max;
        if (invalidate) invalidate();
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    @Override
    public void setData(T data) {
        selectedX = selectedSet = -1;
        super.setData(data);
    }

    protected int xCount() {
        return data == null ? 0 : data.getXVals().size();
    }

    protected float slotWidth() {
        return content.width() / Math.max(1, xCount());
    }

    protected float xCenter(int xIndex) {
        return content.left + (xIndex + 0.5f) * slotWidth();
    }

    protected float yPixel(float value) {
        float range = yMax - yMin == 0 ? 1 : yMax - yMin;
        return content.bottom - (value - yMin) / range * content.height();
    }

    protected boolean drawValues() {
        int count = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) count += set.getYVals().size();
        return drawYValues && count < maxVisibleValueCount;
    }

    /** The value text of an entry, centred on x just above y. */
    protected void drawValue(Canvas canvas, Entry e, float x, float y) {
        textPaint(valueTextSize, valueTextColor, valueTypeface, Paint.Align.CENTER);
        canvas.drawText(valueText(e.getVal()), x, y - dp(4), paint);
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fitContent();
        boolean empty = true;
        if (data != null) {
            for (DataSet<? extends Entry> set : data.getDataSets()) empty &= set.getYVals().isEmpty();
        }
        if (empty) {
            textPaint(12, 0xff999999, null, Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (!fixedYRange) fitYRange();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff0f0f0);
            canvas.drawRect(content, paint);
        }
        gridPaint.setStrokeWidth(dp(0.7f));
        gridPaint.setPathEffect(dashedGrid ? new DashPathEffect(new float[]{dp(4), dp(3)}, 0) : null);
        drawYAxis(canvas);
        drawXAxis(canvas);
        drawData(canvas);
        if (drawLegend) drawLegend(canvas);
        if (description != null && description.length() > 0) {
            textPaint(9, 0xff000000, null, Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), paint);
        }
    }

    private void fitContent() {
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    private void fitYRange() {
        float min = 0, max = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        yMin = min;
        yMax = max == min ? min + 1 : max + (max - min) * 0.1f;
    }

    /** Horizontal grid lines and y labels at a round step (1, 2, 2.5 or 5 times a power of ten). */
    private void drawYAxis(Canvas canvas) {
        float raw = (yMax - yMin) / yLabels.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = 10 * magnitude;
        for (double m : new double[]{1, 2, 2.5, 5}) {
            if (m * magnitude >= raw) {
                step = m * magnitude;
                break;
            }
        }
        DecimalFormat format = new DecimalFormat(step >= 1 ? "0" : "0.0#");
        textPaint(yLabels, Paint.Align.RIGHT);
        for (double v = Math.ceil(yMin / step) * step; v <= yMax + step / 1000; v += step) {
            float y = yPixel((float) v);
            if (drawHorizontalGrid) canvas.drawLine(content.left, y, content.right, y, gridPaint);
            if (drawYLabels) {
                String label = yLabels.getFormatter() != null ? yLabels.getFormatter().getFormattedValue((float) v)
                        : format.format(v);
                canvas.drawText(label, content.left - dp(4), y + paint.getTextSize() / 3, paint);
            }
        }
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
    }

    /** x labels under (or over) their slots; when labels would crowd, only every n-th is drawn. */
    private void drawXAxis(Canvas canvas) {
        List<String> labels = data.getXVals();
        textPaint(xLabels, Paint.Align.CENTER);
        float widest = 0;
        for (String label : labels) widest = Math.max(widest, paint.measureText(label));
        float needed = widest + xLabels.getSpaceBetweenLabels() * paint.measureText("h");
        int modulus = Math.max(1, (int) Math.ceil(needed / slotWidth()));
        XLabels.XLabelPosition pos = xLabels.getPosition();
        for (int i = 0; i < labels.size(); i++) {
            float x = xCenter(i);
            if (drawVerticalGrid) canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            if (i % modulus != 0) continue;
            if (pos != XLabels.XLabelPosition.TOP) {
                canvas.drawText(labels.get(i), x, content.bottom + paint.getTextSize() + dp(4), paint);
            }
            if (pos != XLabels.XLabelPosition.BOTTOM) canvas.drawText(labels.get(i), x, content.top - dp(4), paint);
        }
    }

    private void drawLegend(Canvas canvas) {
        textPaint(legend, Paint.Align.LEFT);
        float x = content.left;
        float y = getHeight() - dp(6);
        float box = paint.getTextSize();
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (DataSet<? extends Entry> set : sets) {
            if (set.getLabel() == null || set.getLabel().length() == 0) continue;
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, y - box, x + box, y, paint);
            textPaint(legend, Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x + box * 1.4f, y, paint);
            x += box * 2.8f + paint.measureText(set.getLabel());
        }
    }

    private void textPaint(LabelBase label, Paint.Align align) {
        textPaint(label.getTextSize(), label.getTextColor(), label.getTypeface(), align);
    }

    private void textPaint(float sizeDp, int color, android.graphics.Typeface tf, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
        paint.setTypeface(tf);
        paint.setTextAlign(align);
    }

    /** Which of the data sets sharing an x slot was hit, from where in the slot (0 to 1) the tap fell. */
    protected int dataSetIndexAt(float fractionOfSlot) {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                select(event.getX(), event.getY());
            }
        }
        return true;
    }

    /** Reports the entry under a tap to the listener, or that nothing was hit. */
    private void select(float x, float y) {
        Entry hit = null;
        int set = -1;
        fitContent();
        if (content.contains(x, y) && xCount() > 0) {
            int xIndex = (int) ((x - content.left) / slotWidth());
            float fraction = (x - content.left) / slotWidth() - xIndex;
            set = Math.min(dataSetIndexAt(fraction), data.getDataSets().size() - 1);
            hit = set < 0 ? null : data.getDataSets().get(set).getEntryForXIndex(xIndex);
        }
        selectedX = hit == null ? -1 : hit.getXIndex();
        selectedSet = hit == null ? -1 : set;
        invalidate();
        if (selectionListener == null) return;
        if (hit == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(hit, set);
        }
    }
}
