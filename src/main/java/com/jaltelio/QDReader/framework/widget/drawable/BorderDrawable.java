package com.jaltelio.QDReader.framework.widget.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A transparent rectangle with a border of the given color and width and rounded corners of the
 * given radius, in pixels.
 */
public class BorderDrawable extends GradientDrawable {

    public BorderDrawable(int color, float borderWidth, float radius) {
        setColor(Color.TRANSPARENT);
        setStroke(Math.round(borderWidth), color);
        setCornerRadius(radius);
    }
}
