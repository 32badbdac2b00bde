/*
 * Bridges both property-animator and view-animation callbacks to the owning transition's
 * TransitionCallback. Each callback passes the animation object that fired, null for the other
 * kind, and false as the last argument. Repeat events are not forwarded, and view-animation
 * cancels have no callback here.
 */
package com.jaltelio.QDReader.animation;

import android.animation.Animator;
import android.view.animation.Animation;

import com.android.internal.util.Predicate;

public class TransitionListener implements Animator.AnimatorListener, Animation.AnimationListener {
    /**
     * Owning transition. Its listener field is read each time an event fires, so setListener takes
     * effect even after the animation has started.
     */
    final BaseTransition transition;

    protected TransitionListener(BaseTransition transition) {
        this.transition = transition;
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The null check makes a transition without a listener run silently.
        if (this.transition.listener != null) {
            this.transition.listener.onTransitionCancel(animation, null, false);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.transition.listener != null) {
            this.transition.listener.onTransitionEnd(animation, null, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (this.transition.listener != null) {
            this.transition.listener.onTransitionStart(animation, null, false);
        }
    }

    /**
     * For a view Animation, the Animation goes in the second slot and the Animator slot is null.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.transition.listener != null) {
            this.transition.listener.onTransitionEnd(null, animation, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.transition.listener != null) {
            this.transition.listener.onTransitionStart(null, animation, false);
        }
    }

}
