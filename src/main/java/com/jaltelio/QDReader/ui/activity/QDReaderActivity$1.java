package com.jaltelio.QDReader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;

/**
 * Removes the animated view from its parent once the animation ends.
 */
class QDReaderActivity$1 extends AnimatorListenerAdapter {
    final View view;
    final QDReaderActivity activity;

    QDReaderActivity$1(QDReaderActivity activity, View paramView) {
        this.activity = activity;
        this.view = paramView;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onAnimationEnd(Animator paramAnimator) {
        // A null or already detached view is skipped, so a repeated end callback does nothing. The
        // parent is assumed to be a ViewGroup.
        if ((this.view != null) && (this.view.getParent() != null)) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }
}
