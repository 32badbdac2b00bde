/*
 * Starts the header's frame animation in looping mode just before the view tree draws.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

import com.android.internal.util.Predicate;

class PlayingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AudioPlayingHeaderView header;
    final AnimationDrawable drawable;

    PlayingPreDrawListener(AudioPlayingHeaderView view, AnimationDrawable d) {
        header = view;
        drawable = d;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean onPreDraw() {
        // Starts the animation only when it is stopped, so repeated pre-draw passes do not restart
        // it; returning true lets the frame draw.
        if (!drawable.isRunning()) {
            drawable.setOneShot(false);
            drawable.start();
        }
        return true;
    }
}
