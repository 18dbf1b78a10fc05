// Stand-in for me.panavtec.drawableview's draw.TextDrawer (the app's drawableview fork, not served
// by any registry): the text labels on the canvas, drawn centred on their point and found by a tap.
package me.panavtec.drawableview.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class TextDrawer {

    /** One label; its JSON form is {centerX, centerY, text}. */
    public static class LabelTexts {
        private final float centerX;
        private final float centerY;
        private String text;

        LabelTexts(float centerX, float centerY, String text) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.text = text;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public String getText() {
            return text;
        }
    }

    private final ArrayList<LabelTexts> labels = new ArrayList<LabelTexts>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawer() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24);
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void add(float x, float y, String text) {
        labels.add(new LabelTexts(x, y, text));
    }

    public void edit(LabelTexts label, String text) {
        label.text = text;
    }

    public ArrayList<LabelTexts> getLabels() {
        return labels;
    }

    public void clear() {
        labels.clear();
    }

    /** The last drawn label whose text box (with a margin of half the text size) holds the point, or null. */
    public LabelTexts find(float x, float y) {
        float size = paint.getTextSize();
        for (int i = labels.size() - 1; i >= 0; i--) {
            LabelTexts label = labels.get(i);
            float half = paint.measureText(label.text == null ? "" : label.text) / 2 + size / 2;
            if (Math.abs(x - label.centerX) <= half && Math.abs(y - label.centerY) <= size) {
                return label;
            }
        }
        return null;
    }

    public void draw(Canvas canvas) {
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (LabelTexts label : labels) {
            if (label.text != null) {
                canvas.drawText(label.text, label.centerX, label.centerY - baseline, paint);
            }
        }
    }
}
