package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator;

import android.view.View;

import com.jaltelio.QDReader.framework.widget.AnimResources;

/**
 * Bare-bones base class for building an IndicatorAnimator.
 *
 * @param <T> the particular type of IndicatorAnimator to build
 */
public abstract class BaseAnimatorBuilder<T extends IndicatorAnimator> {

    protected final View view;
    protected int showAnimRes = AnimResources.fastscroll__default_show;
    protected int hideAnimRes = AnimResources.fastscroll__default_hide;
    /**
     * By default the view hides after one second and scales about its center.
     */
    protected int hideDelay = 1000;
    protected float pivotXRatio = 0.5f;
    protected float pivotYRatio = 0.5f;

    /**
     * The setters return this for chaining. Values are read only when build runs, so set them
     * first.
     */
    public BaseAnimatorBuilder(View view) {
        this.view = view;
    }

    /**
     * Set the length of time to wait before hiding the view after it has been shown.
     *
     * @param hideDelay time (in milliseconds)
     */
    public BaseAnimatorBuilder<T> setHideDelay(int hideDelay) {
        this.hideDelay = hideDelay;
        return this;
    }

    /**
     * Set the horizontal location around which the view will scale,
     * represented as ratio of its full width: 0 = left side, 1 = right side.
     * The default setting is 0.5f (center).
     */
    public BaseAnimatorBuilder<T> setPivotXRatio(float pivotXRatio) {
        this.pivotXRatio = pivotXRatio;
        return this;
    }

    /**
     * Set the vertical location around which the view will scale,
     * represented as ratio of its full height: 0 = top, 1 = bottom.
     * The default setting is 0.5f (center).
     */
    public BaseAnimatorBuilder<T> setPivotYRatio(float pivotYRatio) {
        this.pivotYRatio = pivotYRatio;
        return this;
    }

    public abstract T build();
}
