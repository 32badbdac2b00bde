/*
 * Animation listener that applies night mode to the paragraph comment pop view once its show
 * animation ends; start and repeat events are ignored.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.animation.Animation;

import com.android.internal.util.Predicate;

class ReaderParaPopViewNightModeListener implements Animation.AnimationListener {
    final ReaderParaPopViewShowTask parent;

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reaches the view through the show task that created this listener, so it styles the view
        // being animated.
        parent.popView.setupNightMode();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    ReaderParaPopViewNightModeListener(ReaderParaPopViewShowTask showTask) {
        this.parent = showTask;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
