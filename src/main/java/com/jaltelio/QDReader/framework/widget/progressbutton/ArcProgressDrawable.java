/*
 * Draws part of a circle as a stroked outline, for use as a progress arc. The constructor fixes
 * the diameter, stroke width and color. setSweepAngle sets how much of the circle the arc covers.
 * Each draw rebuilds one reused path from the current start and sweep angles. The arc rectangle
 * and the paint are built on the first draw and reused afterwards, so they keep the values from
 * that first use.
 */
package com.jaltelio.QDReader.framework.widget.progressbutton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.internal.util.Predicate;

public class ArcProgressDrawable extends Drawable
{
    private float sweepAngle;
    private float startAngle;
    private Paint paint;
    private RectF arcBounds;
    private int diameter;
    private int strokeWidth;
    private int color;
    private Path path;

    public ArcProgressDrawable(int diameter, int strokeWidth, int color)
    {
        this.diameter = diameter;
        this.strokeWidth = strokeWidth;
        this.color = color;
        // -90 degrees puts the start of the arc at the top of the circle, because Android angles
        // run clockwise from the three o'clock position.
        this.startAngle = -90.0F;
        this.sweepAngle = 0.0F;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Takes degrees. Nothing here requests a redraw, so the new value shows on the next draw.
     */
    public void setSweepAngle(float sweepAngle)
    {
        this.sweepAngle = sweepAngle;
    }

    public int getDiameter()
    {
        return this.diameter;
    }

    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        if (this.path == null)
            this.path = new Path();
        else
            this.path.reset();
        // The arc rectangle starts at 0,0 in the drawable's own space. Offsetting by the bounds'
        // left and top moves the arc to where the drawable is placed.
        this.path.addArc(getArcBounds(), this.startAngle, this.sweepAngle);
        this.path.offset(bounds.left, bounds.top);
        canvas.drawPath(this.path, getPaint());
    }

    public void setAlpha(int alpha)
    {
    }

    public void setColorFilter(ColorFilter colorFilter)
    {
    }

    public int getOpacity()
    {
        return 1;
    }

    private RectF getArcBounds()
    {
        if (this.arcBounds == null)
        {
            // The stroke is centred on the path, so insetting by half the stroke keeps the whole
            // stroke inside the diameter. Diameter 40 with stroke 4 gives a rectangle from 2 to
            // 38.
            int i = this.strokeWidth / 2;
            this.arcBounds = new RectF(i, i, getDiameter() - i, getDiameter() - i);
        }
        return this.arcBounds;
    }

    private Paint getPaint()
    {
        if (this.paint == null)
        {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.strokeWidth);
            this.paint.setColor(this.color);
        }
        return this.paint;
    }

}
