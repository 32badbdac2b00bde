/*
 * Wraps a GradientDrawable so that its stroke color can be animated by property name. Each
 * setStrokeColor call stores the color and reapplies the whole stroke to the drawable, using the
 * width from getStrokeWidth.
 */
package com.jaltelio.QDReader.framework.widget.progressbutton;

import android.graphics.drawable.GradientDrawable;

import com.android.internal.util.Predicate;

public class StrokeDrawableHolder
{
    private GradientDrawable drawable;
    private int strokeWidth;
    private int strokeColor;

    public StrokeDrawableHolder(GradientDrawable drawable)
    {
        this.drawable = drawable;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public int getStrokeWidth()
    {
        return strokeWidth;
    }

    public void setStrokeColor(int color)
    {
        this.strokeColor = color;

        drawable.setStroke(getStrokeWidth(), color);

    }

    public GradientDrawable getDrawable()
    {
        return drawable;
    }
}
