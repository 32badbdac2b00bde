/*
 * Pauses auto-scroll on ACTION_DOWN and resumes it on ACTION_UP or ACTION_CANCEL; startAutoScroll
 * still does nothing for sections with fewer than two tags.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {
    final BannerHolder holder;

    BannerTouchListener(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                holder.startAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                holder.stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                holder.startAutoScroll();
                break;
        }
        // Returning false passes the event on to the pager, so swiping still works.
        return false;
    }
}
