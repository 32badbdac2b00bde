/*
 * Shows an animated CircularProgressDrawable as the image over an oval ShapeDrawable background,
 * with colours and stroke width read from attributes once in the constructor. onSizeChanged fits
 * the arc radius to the padded view, and attach, detach and visibility changes start or stop the
 * arc so it animates only while attached and visible.
 */
package com.jaltelio.QDReader.framework.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltelio.QDReader.framework.widget.StyleableIds;

/**
 * The material loading spinner: an endless arc spinning while the view is attached and
 * visible, on a round background (white unless mlpb_background_color says otherwise) that
 * setCircleBackgroundEnabled(false) removes.
 */
public class CircleProgressBar extends ImageView {

    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#d23e3b");

    private final CircularProgressDrawable progressDrawable;
    private final ShapeDrawable circleBackground;
    private boolean circleBackgroundEnabled;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int progressColor = DEFAULT_PROGRESS_COLOR;
        int backgroundColor = Color.WHITE;
        // 3dp by default, converted to pixels with the display density.
        float strokeWidth = 3 * density;
        circleBackgroundEnabled = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleProgressBar, defStyleAttr, 0);
            progressColor = a.getColor(StyleableIds.CircleProgressBar_mlpb_progress_color, progressColor);
            backgroundColor = a.getColor(StyleableIds.CircleProgressBar_mlpb_background_color, backgroundColor);
            strokeWidth = a.getDimension(StyleableIds.CircleProgressBar_mlpb_progress_stoke_width, strokeWidth);
            // Defaults to true whether or not the attribute is present.
            circleBackgroundEnabled = a.getBoolean(StyleableIds.CircleProgressBar_mlpb_enable_circle_background, true);
            a.recycle();
        }
        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setColorSchemeColors(progressColor);
        progressDrawable.setStrokeWidth(strokeWidth);
        progressDrawable.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        circleBackground = new ShapeDrawable(new OvalShape());
        circleBackground.getPaint().setColor(backgroundColor);
        setImageDrawable(progressDrawable);
        // CENTER_INSIDE centres the drawable and only ever scales it down.
        setScaleType(ScaleType.CENTER_INSIDE);
        // Applies the choice made above; setCircleBackgroundEnabled reuses the same ShapeDrawable.
        applyBackground();
    }

    public void setCircleBackgroundEnabled(boolean enabled) {
        circleBackgroundEnabled = enabled;
        applyBackground();
    }

    private void applyBackground() {
        setBackground(circleBackgroundEnabled ? circleBackground : null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Diameter is the smaller padded side, and the radius leaves twice the stroke width free:
        // a 48x48 view with no padding and a 6px stroke gives 24 - 12 = 12px, never below 0.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        progressDrawable.setCenterRadius(Math.max(0, size / 2f - progressDrawable.getStrokeWidth() * 2));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the view leaves the window, so the arc does not keep animating unseen.
        progressDrawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // After super, so updateRunning sees the new visibility.
        updateRunning();
    }

    private void updateRunning() {
        // Returns early if reached before the constructor has assigned the drawable.
        if (progressDrawable == null) {
            return;
        }
        // Checks only this view's own visibility, not its parents'.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            progressDrawable.start();
        } else {
            progressDrawable.stop();
        }
    }
}
