// Stand-in for me.panavtec.drawableview's DrawableViewConfig (the app's drawableview fork, not
// served by any registry): the stroke and canvas settings DrawableView draws with.
package me.panavtec.drawableview;

public class DrawableViewConfig {
    int strokeColor = 0xffff0000;
    float strokeWidth = 10;
    boolean showCanvasBounds;
    int canvasWidth;
    int canvasHeight;
    float minZoom = 1f;
    float maxZoom = 1f;

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setShowCanvasBounds(boolean showCanvasBounds) {
        this.showCanvasBounds = showCanvasBounds;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
