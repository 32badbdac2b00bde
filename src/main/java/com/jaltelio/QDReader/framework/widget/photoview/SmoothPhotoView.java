/*
 * Grows the view from a thumbnail's screen rectangle to its laid-out place, or shrinks it back, by
 * animating the view's own scale and translation rather than the image. setThumbRect supplies the
 * rectangle. On each call, animateTransform reads that rectangle, the drawable's size and the
 * view's screen position once and derives a start scale and a centre offset. A ValueAnimator then
 * feeds progress to applyProgress every frame, and at its end transforming is cleared and the
 * listener gets the state code. Replacing the drawable asks the attacher, if one is set, to refit.
 */
package com.jaltelio.QDReader.framework.widget.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can grow its picture out of a thumbnail's place on screen (transformIn) and
 * shrink it back there (transformOut). The picture is shown fitted and centred; maxScale is how
 * far PhotoViewAttacher lets it be zoomed.
 */
public class SmoothPhotoView extends ImageView {

    /**
     * Codes passed to OnTransformListener.onStateChanged once a transform finishes, or at once
     * when it is skipped.
     */
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    private static final long TRANSFORM_MS = 300;

    private float maxScale = 3f;
    private OnTransformListener transformListener;
    /**
     * True only while an animator runs; the skipped path in animateTransform never sets it.
     */
    private boolean transforming;
    /**
     * Thumbnail rectangle from setThumbRect; until a positive width and height are set, transforms
     * jump to their end.
     */
    private int thumbWidth;
    private int thumbHeight;
    private int thumbX;
    private int thumbY;
    /** Set by a PhotoViewAttacher, which refits each new picture. */
    PhotoViewAttacher attacher;

    public SmoothPhotoView(Context context) {
        super(context);
    }

    public SmoothPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Super first, so the attacher refits against the new drawable.
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    public boolean isTransforming() {
        return transforming;
    }

    /**
     * Where the thumbnail sits, in screen pixels.
     */
    public void setThumbRect(int width, int height, int x, int y) {
        thumbWidth = width;
        thumbHeight = height;
        thumbX = x;
        thumbY = y;
    }

    public void transformIn() {
        animateTransform(0f, 1f, STATE_TRANSFORM_IN);
    }

    public void transformOut() {
        animateTransform(1f, 0f, STATE_TRANSFORM_OUT);
    }

    /**
     * Progress 0 puts the fitted picture over the thumbnail, 1 at its own place; a view not yet
     * laid out, or without a picture or thumbnail, goes straight to the end.
     */
    private void animateTransform(float from, final float to, final int state) {
        Drawable d = getDrawable();
        // Either end reached here leaves scale 1 and no translation, since startScale 1 and zero
        // offsets make p irrelevant; the divisions below also need these sizes to be positive.
        if (getWidth() == 0 || d == null || d.getIntrinsicWidth() <= 0 || thumbWidth <= 0 || thumbHeight <= 0) {
            applyProgress(to, 1f, 0f, 0f);
            notifyState(state);
            return;
        }
        // Fitted size with the picture scaled to fit: a 500x1000 picture in a 1080x1920 view gives
        // min(2.16, 1.92) = 1.92, so it shows as 960x1920.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        float fitWidth = d.getIntrinsicWidth() * fit;
        float fitHeight = d.getIntrinsicHeight() * fit;
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Scale at which the fitted picture fits inside the thumbnail: a 200x300 thumbnail over
        // 960x1920 gives min(0.208, 0.156) ≈ 0.156.
        final float startScale = Math.min(thumbWidth / fitWidth, thumbHeight / fitHeight);
        // Screen distance from the view's centre to the thumbnail's centre; scaling pivots on the
        // view centre by default, so this translation puts the shrunken picture over the
        // thumbnail.
        final float dx = thumbX + thumbWidth / 2f - (loc[0] + getWidth() / 2f);
        final float dy = thumbY + thumbHeight / 2f - (loc[1] + getHeight() / 2f);
        transforming = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(TRANSFORM_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue(), startScale, dx, dy);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transforming = false;
                notifyState(state);
            }
        });
        animator.start();
    }

    private void applyProgress(float p, float startScale, float dx, float dy) {
        // Linear in p: scale runs from startScale at 0 to 1 at 1, and translation from the full
        // offset to none.
        float scale = startScale + (1f - startScale) * p;
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(dx * (1f - p));
        setTranslationY(dy * (1f - p));
    }

    private void notifyState(int state) {
        if (transformListener != null) {
            transformListener.onStateChanged(state);
        }
    }
}
