/*
 * Draws a horizontal bar whose filled length is mProgress percent of the canvas clip width. The
 * bar is a rounded rectangle shaded by a linear gradient running from mColorEnd at the left to
 * mColorStart at the bar's right end. setProgress stores the value and requests a redraw, and
 * onDraw rebuilds the gradient only when the bar's right end has moved.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View
{
    private double mProgress;
    private int mColorStart = 0xFF00B386;
    private int mColorEnd = 0xFFFFA421;
    private int mColor = 0xFF00B386;

    /**
     * Corner radius used for both x and y; init copies ROUND into round.
     */
    private final float ROUND = 2.0f;
    private float round = 1.0f;

    private float rightEdge = 0.f;
    private LinearGradient mLinearGradient = null;

    public ProgressBar(Context context)
    {
        super(context);

        init(context);
    }

    public ProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context)
    {
        round = ROUND;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Progress above 100 draws nothing at all.
        if (mProgress > 100.0)
        {
            return;
        }

        Rect clipBounds = canvas.getClipBounds();
        Paint paint = new Paint();
        RectF rectF = new RectF(clipBounds);
        paint.setAntiAlias(true);
        // E.g. a 400 px wide clip at progress 25 gives rightX = 400 * 25 / 100 = 100.
        float rightX = (float) ((clipBounds.right - clipBounds.left) * mProgress / 100);
        rectF.right = rightX;

        // rightEdge records the end the current gradient was built for, so unchanged progress
        // reuses the cached gradient.
        if (mLinearGradient == null || rightEdge != rightX)
        {
            mLinearGradient = new LinearGradient(clipBounds.left, clipBounds.top, rightX, clipBounds.bottom, new int[]{mColorEnd, mColorStart},
                    null, Shader.TileMode.REPEAT);
            rightEdge = rightX;
        }

        paint.setShader(mLinearGradient);
        canvas.drawRoundRect(rectF, round, round, paint);

        canvas.save();
        canvas.restore();
    }

    public void setProgress(double progress)
    {
        // postInvalidate queues the redraw, so this may be called from a thread other than the UI
        // thread.
        mProgress = progress;
        postInvalidate();
    }

    public void setColor(int color)
    {
        mColor = color;
    }
}
