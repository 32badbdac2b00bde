package com.jaltelio.QDReader.framework.widget.customerview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures of a VerticalSliderLayout: any scroll or fling marks the touch as a drag (so the
 * release is not taken for a tap); a fling up expands the content, a fling down slides both
 * views off the bottom of the screen, which ends in the layout's close callback.
 */
class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SLIDE_MS = 400;
    private final VerticalSliderLayout layout;

    SliderGestureListener(VerticalSliderLayout layout, VerticalSliderLayoutAccessMarker unused) {
        this.layout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        layout.dragged = true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        layout.dragged = true;
        if (velocityY < 0) {
            layout.performAction(1);
        } else if (velocityY > 0) {
            int bottomTarget = layout.screenHeight;
            layout.bottomScroller.startScroll(0, layout.bottomOffset, 0, bottomTarget - layout.bottomOffset, SLIDE_MS);
            layout.topScroller.startScroll(0, layout.topOffset, 0, bottomTarget - layout.topOffset, SLIDE_MS);
            layout.invalidate();
        }
        return true;
    }
}
