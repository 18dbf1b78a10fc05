// Stand-in for MPAndroidChart's (old 1.x API) LineChart as the app's own copy had it: a line through the
// entries with a circle on each, the area below filled when asked, the value text over each point.
// setImaginaryLine (the app's own member) draws the grid dashed.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImaginaryLine(boolean dashed) {
        dashedGrid = dashed;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas) {
        boolean values = drawValues();
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) continue;
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    line.moveTo(xCenter(e.getXIndex()), yPixel(e.getVal() * phaseY));
                } else {
                    line.lineTo(xCenter(e.getXIndex()), yPixel(e.getVal() * phaseY));
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(line);
                fill.lineTo(xCenter(entries.get(entries.size() - 1).getXIndex()), content.bottom);
                fill.lineTo(xCenter(entries.get(0).getXIndex()), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xffffff));
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            // One colour for the whole line here; MPAndroidChart colours each line segment by its
            // entry's index.
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);
            for (Entry e : entries) {
                float x = xCenter(e.getXIndex());
                float y = yPixel(e.getVal() * phaseY);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleSize()), paint);
                // A selected point gets a darker, larger circle in this stub; MPAndroidChart marks
                // the highlighted value with highlight lines instead.
                if (highlightEnabled && selectedSet == s && selectedX == e.getXIndex()) {
                    paint.setColor(0x50000000);
                    canvas.drawCircle(x, y, dp(set.getCircleSize()) * 1.6f, paint);
                }
                if (values) drawValue(canvas, e, x, y - dp(set.getCircleSize()));
            }
        }
    }
}
