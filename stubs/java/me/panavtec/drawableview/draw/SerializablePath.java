// Stand-in for me.panavtec.drawableview's draw.SerializablePath (the app's drawableview fork, not
// served by any registry): a Path that also records its points, with the colour and width it is
// drawn with.
package me.panavtec.drawableview.draw;

import android.graphics.Path;

import java.util.ArrayList;

public class SerializablePath extends Path {
    /** Every point of the path in order, each {x, y} in canvas coordinates. */
    public ArrayList<float[]> pathPoints = new ArrayList<float[]>();
    private int color;
    private float width;

    public void saveMoveTo(float x, float y) {
        moveTo(x, y);
        pathPoints.add(new float[]{x, y});
    }

    public void saveLineTo(float x, float y) {
        lineTo(x, y);
        pathPoints.add(new float[]{x, y});
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
