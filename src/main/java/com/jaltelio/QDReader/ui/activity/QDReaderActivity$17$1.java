package com.jaltelio.QDReader.ui.activity;

import android.view.animation.Animation;

import com.android.internal.util.Predicate;

/**
 * Applies night-mode styling to the pop view only after its show animation ends. Start and repeat
 * need nothing.
 */
class QDReaderActivity$17$1 implements Animation.AnimationListener {
    final QDReaderActivity$17 parent;

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        parent.popView.setupNightMode();
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
    }

    QDReaderActivity$17$1(QDReaderActivity$17 paramQDReaderActivity$17) {
        this.parent = paramQDReaderActivity$17;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
