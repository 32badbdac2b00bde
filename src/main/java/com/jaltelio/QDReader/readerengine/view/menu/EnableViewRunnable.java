/*
 * Re-enables a view that SuperMenuView.disableViewTemporarily turned off. That method posts it on
 * the view with a delay, so the chapter comment toggle ignores taps for 500 ms after each one.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;

import com.android.internal.util.Predicate;

class EnableViewRunnable implements Runnable {
    final SuperMenuView menu;
    final View view;

    EnableViewRunnable(SuperMenuView menuView, View targetView) {
        menu = menuView;
        view = targetView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
