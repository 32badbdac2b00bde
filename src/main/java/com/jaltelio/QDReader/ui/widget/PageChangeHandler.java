/*
 * Keeps QDViewPagerSecondKillTabView's tab strip in step with its ViewPager. Scroll progress
 * updates the indicator fields and redraws, settling snaps the strip, and each selection is passed
 * to tabSelectListener.
 */
package com.jaltelio.QDReader.ui.widget;

import android.support.v4.view.ViewPager;

class PageChangeHandler implements ViewPager.OnPageChangeListener {
    final QDViewPagerSecondKillTabView view;

    PageChangeHandler(QDViewPagerSecondKillTabView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        view.currentPosition = position;
        view.positionOffset = positionOffset;
        // The pixel offset is the current tab's width times the fraction; e.g. a 200px tab at 0.25
        // gives 50.
        view.ensureIndicatorVisible(position, (int) (view.tabContainer.getChildAt(position).getWidth() * positionOffset));
        view.invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When idle, the strip pins to its start on the first page and its end on the last;
            // otherwise the current tab is scrolled into view.
            if (view.viewPager.getCurrentItem() == 0) {
                view.scrollTo(0, 0);
            } else if (view.viewPager.getCurrentItem() == view.tabCount - 1) {
                view.scrollTo(view.getScrollRange(), 0);
            } else {
                view.ensureIndicatorVisible(view.viewPager.getCurrentItem(), 0);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (this.view.tabSelectListener != null) {
            this.view.tabSelectListener.onPageSelected(position);
        }
    }
}
