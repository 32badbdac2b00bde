/*
 * Builds and starts the ObjectAnimator for one shimmer run from the owning Shimmer's settings,
 * animates the view's gradientX property across the view width, and stores the animator back in
 * Shimmer.
 */
package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

import android.animation.ObjectAnimator;
import android.view.View;

class ShimmerStartRunnable implements Runnable {
	final Shimmer shimmer;
	final View view;

	ShimmerStartRunnable(Shimmer shimmer, View view) {
		this.shimmer = shimmer;
		this.view = view;
	}

	@Override
	public void run() {
		((ShimmerView) view).setShimmering(true);
		float start = 0;
		float end = view.getWidth();
		// direction 1 runs the gradient from right to left
		if (shimmer.direction == 1) {
			start = view.getWidth();
			end = 0;
		}
		// ObjectAnimator finds gradientX through a setGradientX setter on the view; with width 300
		// and direction 0 the value runs from 0 to 300.
		shimmer.animator = ObjectAnimator.ofFloat(view, "gradientX", start, end);
		shimmer.animator.setRepeatCount(shimmer.repeatCount);
		shimmer.animator.setDuration(shimmer.duration);
		shimmer.animator.setStartDelay(shimmer.startDelay);
        shimmer.animator.addListener(new ShimmerAnimatorListener(this));
		if (shimmer.listener != null) {
			shimmer.animator.addListener(shimmer.listener);
		}
		shimmer.animator.start();
	}
}
