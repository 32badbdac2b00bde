/*
 * Draws two filled waves along the top of the view and animates them by lowering the phase by 0.1
 * on each draw and scheduling another draw 20 ms later, so it redraws continuously. The first wave
 * is opaque white, with y = 8·cos + 8 ranging from 0 to 16 px. The second is white at alpha 80,
 * with y = 8·sin ranging from -8 to 8 px. The listener receives every sampled y of the first wave
 * on each frame.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波动View
*/
public class WaveView extends View {
    private Path topPath = new Path();
    private Path bottomPath = new Path();
    private Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bottomPaint;
    private float phase;
    private DrawFilter drawFilter;
    private WaveAnimationListener listener;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        topPaint.setAntiAlias(true);
        topPaint.setStyle(Style.FILL);
        topPaint.setColor(Color.WHITE);

        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStyle(Style.FILL);
        bottomPaint.setColor(Color.WHITE);
        bottomPaint.setAlpha(80);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        topPath.reset();
        bottomPath.reset();
        phase -= 0.1f;
        // Scales x so that one full wave period spans the view's width.
        double step = (Math.PI * 2) / getWidth();
        final int STEP = 20;
        // Each path starts at the bottom-left corner, follows the wave and closes at the
        // bottom-right corner, so the fill covers everything below the curve.
        topPath.moveTo(0, getHeight());
        bottomPath.moveTo(0, getHeight());
        // Samples every 20 px: a 1080 px width gives 55 points, from x = 0 to x = 1080. If the
        // width is not a multiple of 20, the closing lineTo reaches the right edge.
        for (float x = 0; x <= getWidth(); x = x + STEP) {
            float y = (float) (8 * Math.cos(x * step + phase) + 8);
            float y2 = (float) (8 * Math.sin(x * step + phase));
            topPath.lineTo(x, y);
            bottomPath.lineTo(x, y2);
            if(listener != null){
                listener.onWaveAnimation(y);
            }
        }
        topPath.lineTo(getWidth(), getHeight());
        bottomPath.lineTo(getWidth(), getHeight());
        canvas.drawPath(topPath, topPaint);
        canvas.drawPath(bottomPath, bottomPaint);

        // Schedules the next frame from inside onDraw, which keeps the animation looping with no
        // separate timer.
        postInvalidateDelayed(20);
    }

    public void setOnWaveAnimationListener(WaveAnimationListener listener) {
        this.listener = listener;
    }
}
