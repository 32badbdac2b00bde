package com.jaltelio.QDReader.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for QDLastPageScrollView. Only onScroll is overridden; other gestures keep the
 * default result.
 */
class LastPageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final QDLastPageScrollView view;

    LastPageGestureListener(QDLastPageScrollView view) {
        super();
        this.view = view;
    }

    // Claims the gesture only when it scrolls more vertically than horizontally
    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return Math.abs(distanceY) > Math.abs(distanceX);
    }

}
