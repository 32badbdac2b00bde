/*
 * Keeps the indicator on the real banner index as pages change. It enables the parent view only
 * while the pager is idle and disables it during drags and settling.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    final BannerHolder holder;

    BannerPageChangeListener(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the raw page number, and the indicator gets it reduced modulo the comment count.
        holder.currentPosition = position;
        holder.indicator.setPosition(holder.toRealPosition(holder.currentPosition));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (holder.parentView != null)
            holder.parentView.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
