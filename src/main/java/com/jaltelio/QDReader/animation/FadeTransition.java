/*
 * Fades the activity's content view in or out by animating its alpha, using the duration, delay
 * and interpolator held by BaseTransition. Fading out ends with the activity being finished.
 */
package com.jaltelio.QDReader.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.android.internal.util.Predicate;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FadeTransition extends BaseTransition {
    public FadeTransition(Activity activity) {
        super(activity);
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * With show true, alpha runs from 0 to 1; otherwise it runs from 1 to 0. When the set ends,
     * super notifies the transition's callback through TransitionListener, and then onShow or
     * onHide resets the alpha values. onHide also finishes the activity.
     */
    public void animateFade(final boolean show) {
        final float from = show ? 0 : 1;
        final float to = show ? 1 : 0;
        final AnimatorSet set = new AnimatorSet();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(getContentView(), "alpha", from, to);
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

                if (show) {
                    onShow();
                } else {
                    onHide();
                }
            }
        });
        set.play(animator);
        // Adjust the animation to do
        set.setDuration(getDuration());
        set.setStartDelay(getDelay());
        set.setInterpolator(getInterpolator());

        // Start the animation
        set.start();
    }

    /**
     * Hiding always fades out, and the activity finishes once the fade ends.
     */
    @Override 
    public void hide() {
        animateFade(false);
    }
}
