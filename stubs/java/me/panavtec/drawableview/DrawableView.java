// Stand-in for me.panavtec.drawableview's DrawableView (the app's own modified fork, served by no
// registry). A canvas of the configured size with the answer images stacked top to bottom as its
// background, fitted to the view's width. Mode 1 views it (drag to pan, pinch to zoom between the
// configured zooms); mode 2 draws strokes with the finger, and a long press there adds a text label
// or edits the label under the finger through LongPressCallBack. Strokes undo one by one; clear
// removes strokes and labels.
package me.panavtec.drawableview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.panavtec.drawableview.draw.SerializablePath;
import me.panavtec.drawableview.draw.TextDrawer;

public class DrawableView extends View {

    public interface LongPressCallBack {
        void onAddTextCallBack(float x, float y);

        void onEditTextCallBack(TextDrawer.LabelTexts labelTexts);
    }

    /** 1: view (pan and zoom); 2: draw. */
    public int mode = 1;

    private DrawableViewConfig config = new DrawableViewConfig();
    private final ArrayList<SerializablePath> paths = new ArrayList<SerializablePath>();
    private final TextDrawer textDrawer = new TextDrawer();
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private LongPressCallBack longPressCallBack;
    private SerializablePath current;
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boundsPaint = new Paint();
    private float baseScale = 1f;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public DrawableView(Context context) {
        this(context, null);
    }

    public DrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        boundsPaint.setStyle(Paint.Style.STROKE);
        boundsPaint.setColor(0xff888888);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mode == 1) {
                    offsetX -= dx;
                    offsetY -= dy;
                    keepInside();
                    invalidate();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mode != 2 || longPressCallBack == null) {
                    return;
                }
                if (current != null) {
                    paths.remove(current);
                    current = null;
                }
                float x = toCanvasX(e.getX());
                float y = toCanvasY(e.getY());
                TextDrawer.LabelTexts label = textDrawer.find(x, y);
                if (label != null) {
                    longPressCallBack.onEditTextCallBack(label);
                } else {
                    longPressCallBack.onAddTextCallBack(x, y);
                }
                invalidate();
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mode != 1) {
                    return false;
                }
                float next = Math.max(baseScale * config.minZoom, Math.min(baseScale * config.maxZoom, scale * detector.getScaleFactor()));
                offsetX = detector.getFocusX() - (detector.getFocusX() - offsetX) * next / scale;
                offsetY = detector.getFocusY() - (detector.getFocusY() - offsetY) * next / scale;
                scale = next;
                keepInside();
                invalidate();
                return true;
            }
        });
    }

    public void setConfig(DrawableViewConfig config) {
        this.config = config;
        textDrawer.setColor(config.strokeColor);
        invalidate();
    }

    public void setLongPressCallBack(LongPressCallBack longPressCallBack) {
        this.longPressCallBack = longPressCallBack;
    }

    public void setTextDrawerTextSize(float px) {
        textDrawer.setTextSize(px);
    }

    /** 1 draws strokes as a round-tipped pen; any other type with square ends. */
    public void paintType(int type) {
        pathPaint.setStrokeCap(type == 1 ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        pathPaint.setStrokeJoin(type == 1 ? Paint.Join.ROUND : Paint.Join.MITER);
    }

    public void drawCanvas() {
        invalidate();
    }

    /** The images drawn one under another from the canvas top; the list is read when drawing. */
    public void setBitmapsBg(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        invalidate();
    }

    /** Back to the canvas fitted to the view's width, at its top left. */
    public void resetScale() {
        baseScale = config.canvasWidth > 0 && getWidth() > 0 ? getWidth() / (float) config.canvasWidth : 1f;
        scale = baseScale;
        resetViewRect();
    }

    public void resetViewRect() {
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        paths.clear();
        textDrawer.clear();
        current = null;
        invalidate();
    }

    public ArrayList<SerializablePath> getPaths() {
        return paths;
    }

    public void resetPaths(ArrayList<SerializablePath> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        invalidate();
    }

    public void addPathText(float x, float y, String text) {
        textDrawer.add(x, y, text);
        invalidate();
    }

    public void editPathText(TextDrawer.LabelTexts label, String text) {
        textDrawer.edit(label, text);
        invalidate();
    }

    /** The labels, each {centerX, centerY, text} in canvas coordinates. */
    public List<TextDrawer.LabelTexts> getPathTextData() {
        return new ArrayList<TextDrawer.LabelTexts>(textDrawer.getLabels());
    }

    /** Lets go of the background images. */
    public void gc() {
        bitmaps = new ArrayList<Bitmap>();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (mode == 2) {
            float x = toCanvasX(event.getX());
            float y = toCanvasY(event.getY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current = new SerializablePath();
                    current.setColor(config.strokeColor);
                    current.setWidth(config.strokeWidth);
                    current.saveMoveTo(x, y);
                    paths.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null && event.getPointerCount() == 1) {
                        current.saveLineTo(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    current = null;
                    break;
                default:
                    break;
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        float top = 0;
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, top, null);
                top += bitmap.getHeight();
            }
        }
        if (config.showCanvasBounds) {
            canvas.drawRect(0, 0, config.canvasWidth, config.canvasHeight, boundsPaint);
        }
        for (SerializablePath path : paths) {
            pathPaint.setColor(path.getColor());
            pathPaint.setStrokeWidth(path.getWidth());
            canvas.drawPath(path, pathPaint);
        }
        textDrawer.draw(canvas);
        canvas.restore();
    }

    private float toCanvasX(float viewX) {
        return (viewX - offsetX) / scale;
    }

    private float toCanvasY(float viewY) {
        return (viewY - offsetY) / scale;
    }

    /** Keeps the canvas from being dragged away from the view's edges. */
    private void keepInside() {
        float minX = Math.min(0, getWidth() - config.canvasWidth * scale);
        float minY = Math.min(0, getHeight() - config.canvasHeight * scale);
        offsetX = Math.max(minX, Math.min(0, offsetX));
        offsetY = Math.max(minY, Math.min(0, offsetY));
    }
}
