package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text a Shimmer can sweep a reflection across. The text color is the base of
 * the gradient; the reflection color comes from the reflectionColor attribute (white by
 * default). It is set up once it has been sized.
 */
public class ShimmerTextView extends TextView implements ShimmerView {

    private ShimmerDrawer drawer;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawer = new ShimmerDrawer(this, getPaint(), attrs);
        drawer.setBaseColor(getCurrentTextColor());
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawer = new ShimmerDrawer(this, getPaint(), attrs);
        drawer.setBaseColor(getCurrentTextColor());
    }

    /**
     * Set by the Shimmer's animator.
     */
    public float getGradientX() {
        return drawer.getOffset();
    }

    public void setGradientX(float gradientX) {
        drawer.setOffset(gradientX);
    }

    @Override
    public boolean isSetUp() {
        return drawer.isStarted();
    }

    @Override
    public void setAnimationSetupCallback(SetupCallback callback) {
        drawer.setCallback(callback);
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        drawer.setEnabled(isShimmering);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (drawer != null) {
            drawer.setBaseColor(getCurrentTextColor());
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (drawer != null) {
            drawer.setBaseColor(getCurrentTextColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (drawer != null) {
            drawer.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null) {
            drawer.updateShader();
        }
        super.onDraw(canvas);
    }
}
