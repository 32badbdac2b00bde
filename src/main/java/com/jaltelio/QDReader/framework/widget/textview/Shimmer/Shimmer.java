/*
 * Holds shimmer animation settings and drives one ObjectAnimator per run. start either runs a
 * ShimmerStartRunnable at once or, when the view is not set up, registers it as the view's setup
 * callback. That runnable builds the animator and stores it in the animator field, which
 * ShimmerAnimatorListener clears when the animation ends. isRunning and cancel both read that
 * shared field.
 */
package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class Shimmer {
    Animator.AnimatorListener listener;
    ObjectAnimator animator;
    int repeatCount = ValueAnimator.INFINITE;
    long duration = 1000;
    long startDelay = 0;
    int direction = 0;


    public long getDuration() {
        return duration;
    }

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Shimmer setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }
	
	public <V extends View & ShimmerView> void start(final V view) {
        // A second start while an animation is running is ignored, so animators never stack on the
        // same view.
        if (isRunning()) {
            return;
        }
        final Runnable startAction = new ShimmerStartRunnable(this, view);
        // defer the start until the view has set up its gradient
        if (!view.isSetUp()) {
            ((ShimmerView)view).setAnimationSetupCallback(new SetupRunnableCallback(this, startAction));
        } else {
            startAction.run();
        }
	}
	
	public void cancel() {
		if (animator != null) {
			animator.cancel();
		}
	}

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
