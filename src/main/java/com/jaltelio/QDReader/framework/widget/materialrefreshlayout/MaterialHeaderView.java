package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header a MaterialRefreshLayout shows above its content while pulled and refreshing. With
 * useDefaultStyle (the default) it draws a material progress arc that grows with the pull and
 * spins while refreshing; a subclass with its own views turns it off.
 */
public class MaterialHeaderView extends FrameLayout {

    protected boolean useDefaultStyle = true;
    private final CircularProgressDrawable progress;

    public MaterialHeaderView(Context context) {
        this(context, null);
    }

    public MaterialHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setCallback(this);
    }

    public void setProgressColors(int[] colors) {
        progress.setColorSchemeColors(colors);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == progress || super.verifyDrawable(who);
    }

    /**
     * A pull has started.
     */
    public void onBegin(MaterialRefreshLayout layout) {
        progress.stop();
        progress.setArrowEnabled(true);
    }

    /**
     * percent is the pulled distance over the header height; above 1 a release refreshes.
     */
    public void onPull(MaterialRefreshLayout layout, float percent) {
        float p = Math.max(0f, Math.min(1f, percent));
        progress.setStartEndTrim(0f, 0.8f * p);
        progress.setProgressRotation(0.5f * percent);
        progress.setArrowScale(p);
        invalidate();
    }

    public void onRefreshing(MaterialRefreshLayout layout) {
        progress.setArrowEnabled(false);
        progress.start();
    }

    public void onComplete(MaterialRefreshLayout layout) {
        progress.stop();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        progress.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!useDefaultStyle) {
            return;
        }
        int size = Math.min(getHeight(), (int) (40 * getResources().getDisplayMetrics().density));
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        progress.setBounds(left, top, left + size, top + size);
        progress.draw(canvas);
    }
}
