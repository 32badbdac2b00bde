/*
 * Drives a view's show and hide animations from two animator resources; their root must be a set,
 * since both are cast to AnimatorSet. The hide set waits hideDelay milliseconds, then its end
 * listener makes the view INVISIBLE. Show cancels any pending hide, so calling show repeatedly
 * keeps the view up. Scale pivots are recomputed from the measured size before each run.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.view.View;

/**
 * Takes a view and supplies methods to show and hide with animations.
 */
public class IndicatorAnimator {
    protected final View view;
    protected AnimatorSet showAnimator;
    protected AnimatorSet hideAnimator;
    private float pivotXRatio;
    private float pivotYRatio;

    @TargetApi(11)
    protected IndicatorAnimator(View view, int showAnimRes, int hideAnimRes, float pivotXRatio, float pivotYRatio,
                                int hideDelay) {
        this.view = view;
        this.pivotXRatio = pivotXRatio;
        this.pivotYRatio = pivotYRatio;

        hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), hideAnimRes);
        hideAnimator.setStartDelay(hideDelay);
        hideAnimator.setTarget(view);

        showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), showAnimRes);
        showAnimator.setTarget(view);

        // cancel() reports onAnimationCancel before onAnimationEnd, so the flag stops a hide
        // interrupted by show from making the view invisible. The flag is reset at each end, ready
        // for the next run.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!cancelled) {
                    view.setVisibility(View.INVISIBLE);
                }
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }
        });

        updatePivot();
    }

    @TargetApi(11)
    public void show() {
        hideAnimator.cancel();
        // Only an INVISIBLE view replays the show animation, so repeated shows while it is visible
        // just cancel the hide.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            updatePivot();
            showAnimator.start();
        }
    }

    @TargetApi(11)
    public void hide() {
        updatePivot();
        hideAnimator.start();
    }

    /**
     * For example, ratio 1 with a measured width of 120 puts pivot X at 120, the right edge. The
     * measured size is 0 before the view is measured, which is why the pivot is recomputed each
     * time.
     */
    @TargetApi(11)
    protected void updatePivot() {
        view.setPivotX(pivotXRatio * view.getMeasuredWidth());
        view.setPivotY(pivotYRatio * view.getMeasuredHeight());
    }
}
