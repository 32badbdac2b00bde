/*
 * Pauses banner auto-scroll while a finger is down and resumes it on release or cancel.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {

    final BannerHolder holder;

    BannerTouchListener(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                // startAutoScroll rechecks the comment count, so a single banner stays still.
                holder.startAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                holder.startAutoScroll();
                break;
        }
        // Returning false lets the pager still handle the touch for swiping.
        return false;
    }
}
