package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Builder for an IndicatorAnimator that wraps a pair of standard Android animations for showing and hiding
 * the indicator view.
 */
@TargetApi(11)
public class AnimatorBuilder extends BaseAnimatorBuilder<IndicatorAnimator> {

    public AnimatorBuilder(View view) {
        super(view);
    }

    /**
     * Each call inflates new animator sets, so every built animator has its own state.
     */
    @Override
    public IndicatorAnimator build() {
        return new IndicatorAnimator(view, showAnimRes, hideAnimRes, pivotXRatio, pivotYRatio, hideDelay);
    }
}
