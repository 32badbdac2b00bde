/*
 * Resets a shimmer view when its animator ends: it clears the view's shimmering flag, asks for a
 * redraw, and drops the animator from the owning Shimmer so isRunning turns false and a later
 * start can build a new one.
 */
package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

import android.animation.Animator;
import android.os.Build;

class ShimmerAnimatorListener implements Animator.AnimatorListener {
    final ShimmerStartRunnable starter;

    ShimmerAnimatorListener(ShimmerStartRunnable starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((ShimmerView) starter.view).setShimmering(false);
        // postInvalidateOnAnimation exists only from API 16, so older devices fall back to
        // postInvalidate.
        if (Build.VERSION.SDK_INT < 16) {
            starter.view.postInvalidate();
        } else {
            starter.view.postInvalidateOnAnimation();
        }
        // Remove the reference to the internal ObjectAnimator
        starter.shimmer.animator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
