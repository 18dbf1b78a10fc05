/*
 * Stores a label text and the point where the label's centre goes, both coordinates as floats. The
 * class only holds these values and draws nothing.
 */
package com.galvovex.volley.model;

/**
 * A text label drawn on an answer image, at its centre point.
 */
public class PointText {
    /**
     * The coordinates mark the middle of the text, not its top-left corner.
     */
    private float centerX;
    private float centerY;
    private String text;

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
