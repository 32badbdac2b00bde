package com.jaltelio.QDReader.framework.widget.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle background with an optional stroke, fill and rounded corners, all in pixels. A
 * constructor without a fill color leaves the inside transparent; one without a radius keeps
 * square corners.
 */
public class RoundBgDrawable extends GradientDrawable {

    /**
     * Filled with color, no stroke.
     */
    public RoundBgDrawable(int color) {
        setColor(color);
    }

    /**
     * Only a stroke of the given color and width.
     */
    public RoundBgDrawable(int strokeColor, float strokeWidth) {
        this(strokeColor, strokeWidth, Color.TRANSPARENT, 0f);
    }

    public RoundBgDrawable(int strokeColor, float strokeWidth, float radius) {
        this(strokeColor, strokeWidth, Color.TRANSPARENT, radius);
    }

    public RoundBgDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        setColor(fillColor);
        setStroke(Math.round(strokeWidth), strokeColor);
        setCornerRadius(radius);
    }

    /**
     * Corner radii in the order top-left, top-right, bottom-right, bottom-left.
     */
    public RoundBgDrawable(int strokeColor, float strokeWidth, int fillColor, float topLeft, float topRight,
                           float bottomRight, float bottomLeft) {
        setColor(fillColor);
        setStroke(Math.round(strokeWidth), strokeColor);
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft});
    }
}
