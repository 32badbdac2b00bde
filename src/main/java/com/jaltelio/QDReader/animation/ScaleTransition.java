/*
 * Morphs the activity's content view between a given rectangle and its full size at the origin, by
 * animating alpha, position and scale together. The constructor stores the rectangle.
 * animateTransform(true) grows the view out of it, and hide() shrinks it back in, after which
 * BaseTransition.onHide finishes the activity. Duration, delay and interpolator come from
 * BaseTransition.
 */
package com.jaltelio.QDReader.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.android.internal.util.Predicate;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ScaleTransition extends BaseTransition {
    /**
     * Rectangle the view grows from on show and shrinks into on hide: its x and y position plus
     * its width and height in pixels.
     */
    private float startX;
    private float startY;
    private float width;
    private float height;

    public ScaleTransition(Activity context, float startX, float startY, float width, float height) {
        super(context);

        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Divides by the content view's current width and height, so the view needs a nonzero laid-out
     * size for the scale values to be finite.
     */
    public void animateTransform(final boolean show) {
        final View contentView = getContentView();

        final float startValueAlpha;
        final float endValueAlpha;
        final float startValueX;
        final float endValueX;
        final float startValueY;
        final float endValueY;
        final float startValueScaleX;
        final float endValueScaleX;
        final float startValueScaleY;
        final float endValueScaleY;


        if (show) {
            startValueAlpha = 0f;
            endValueAlpha = 1f;
            startValueX = startX;
            endValueX = 0;
            startValueY = startY;
            endValueY = 0f;
            // Start scale is the rectangle size over the view size. A 200 px wide rectangle on a
            // 1000 px wide view gives scaleX 0.2, which grows to 1.
            startValueScaleX = width/getContentView().getWidth();
            endValueScaleX = 1f;
            startValueScaleY = height/getContentView().getHeight();
            endValueScaleY = 1f;
        } else {
            startValueAlpha = 1f;
            endValueAlpha = 0f;
            startValueX = 0;
            endValueX = startX;
            startValueY = 0f;
            endValueY = startY;
            startValueScaleX = 1f;
            endValueScaleX = width/getContentView().getWidth();
            startValueScaleY = 1f;
            endValueScaleY = height/getContentView().getHeight();
        }

        // Pivot at the top-left corner so scaling keeps the view's corner on the animated x and y.
        // With the default centre pivot, the scaled view would not line up with the rectangle.
        contentView.setPivotX(0f);
        contentView.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();


        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(contentView, "alpha", startValueAlpha, endValueAlpha);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(contentView, "x", startValueX, endValueX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(contentView, "y", startValueY, endValueY);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(contentView, "scaleX", startValueScaleX, endValueScaleX);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(contentView, "scaleY", startValueScaleY, endValueScaleY);


        set.addListener(new TransitionListener(this) {
            {
                // Never runs; only references Predicate.
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // super has already notified the callback before onShow or onHide runs.
                if (show) {
                    onShow();
                } else {
                    onHide();
                }
            }
        });

        // All five animators start together and share the duration, delay and interpolator set on
        // the whole set.
        set.play(animatorAlpha).
                with(animatorX).
                with(animatorY).
                with(animatorScaleX).
                with(animatorScaleY);

        // Adjust the animation to do
        set.setDuration(getDuration());
        set.setStartDelay(getDelay());
        set.setInterpolator(getInterpolator());

        // Start the animation
        set.start();

        return;
    }

    @Override
    public void hide() {
        animateTransform(false);
    }
}
