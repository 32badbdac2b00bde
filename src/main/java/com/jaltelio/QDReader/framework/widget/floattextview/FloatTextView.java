package com.jaltelio.QDReader.framework.widget.floattextview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A short text (or icon) that rises from just above an anchor view and disappears, such as
 * "+1" after a like. It is added to a container (the one given to setParentView, or
 * else the activity's content frame), floats up FLOAT_DP over FLOAT_MS while fading (or with
 * the builder's effects), and removes itself at the end.
 */
public class FloatTextView extends View {

    private static final int FLOAT_DP = 60;
    private static final long FLOAT_MS = 800;

    private final FloatTextBuilder config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable icon;
    private ViewGroup container;

    FloatTextView(FloatTextBuilder builder) {
        super(builder.activity);
        config = builder;
        paint.setColor(builder.textColor);
        paint.setTextSize(builder.textSize);
        if (builder.iconRes != 0) {
            icon = ContextCompat.getDrawable(builder.activity, builder.iconRes);
        }
    }

    /**
     * Floats in this container (a FrameLayout works best); a view that is not a ViewGroup means
     * its parent.
     */
    public void setParentView(View parent) {
        if (parent instanceof ViewGroup) {
            container = (ViewGroup) parent;
        } else if (parent != null && parent.getParent() instanceof ViewGroup) {
            container = (ViewGroup) parent.getParent();
        }
    }

    /**
     * Falls back to the activity's content frame when no container was given.
     */
    public void start() {
        if (container == null) {
            container = (ViewGroup) config.activity.findViewById(android.R.id.content);
        }
    }

    private int contentWidth() {
        int w = icon != null ? config.iconWidth : 0;
        return Math.max(w, (int) Math.ceil(paint.measureText(config.text)));
    }

    private int contentHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = config.text.length() > 0 ? (int) Math.ceil(fm.descent - fm.ascent) : 0;
        return Math.max(icon != null ? config.iconHeight : 0, textHeight);
    }

    /**
     * Floats up from the top centre of the anchor.
     */
    public void show(View anchor) {
        start();
        if (container == null || anchor == null) {
            return;
        }
        int[] a = new int[2];
        int[] c = new int[2];
        anchor.getLocationInWindow(a);
        container.getLocationInWindow(c);
        int w = contentWidth();
        int h = contentHeight();
        final float startX = a[0] - c[0] + (anchor.getWidth() - w) / 2f;
        final float startY = a[1] - c[1] - h + config.offsetY;
        if (getParent() == null) {
            ViewGroup.LayoutParams lp = container instanceof FrameLayout
                    ? new FrameLayout.LayoutParams(w, h) : new ViewGroup.LayoutParams(w, h);
            container.addView(this, lp);
        }
        setX(startX);
        setY(startY);
        final float distance = FLOAT_DP * getResources().getDisplayMetrics().density;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FLOAT_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                setY(startY - distance * f);
                if (config.enterEffect != null) {
                    config.enterEffect.apply(FloatTextView.this, f);
                }
                if (config.exitEffect != null) {
                    config.exitEffect.apply(FloatTextView.this, f);
                } else {
                    setAlpha(1f - f);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(FloatTextView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon != null) {
            int left = (getWidth() - config.iconWidth) / 2;
            icon.setBounds(left, 0, left + config.iconWidth, config.iconHeight);
            icon.draw(canvas);
        }
        if (config.text.length() > 0) {
            float x = (getWidth() - paint.measureText(config.text)) / 2f;
            canvas.drawText(config.text, x, -paint.getFontMetrics().ascent, paint);
        }
    }
}
