/*
 * Tracks page changes in the banner: the selected virtual index is stored in the holder and folded
 * into a dot index, and the parent view is disabled while a drag or settle is in progress.
 */
package com.jaltelio.QDReader.ui.audio;

import android.support.v4.view.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {
    final BannerHolder holder;

    BannerPageListener(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (holder.container != null) {//禁掉父布局的点击事件
            holder.container.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        holder.selectedPosition = position;
        holder.leadingPoint.setPosition(holder.toRealPosition(holder.selectedPosition));
    }

}
