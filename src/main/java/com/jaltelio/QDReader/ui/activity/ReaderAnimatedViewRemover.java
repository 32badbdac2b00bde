/*
 * Detaches a view from its parent once an animation ends, so a view animated out does not stay in
 * the layout.
 */
package com.jaltelio.QDReader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;

class ReaderAnimatedViewRemover extends AnimatorListenerAdapter {
    final View view;
    final QDReaderActivity activity;

    ReaderAnimatedViewRemover(QDReaderActivity activity, View view) {
        this.activity = activity;
        this.view = view;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Both checks are needed: a null view or one with no parent is left alone. The parent is
        // cast to ViewGroup before removal.
        if ((this.view != null) && (this.view.getParent() != null)) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }
}
