/*
 * Drives an endlessly scrolling banner row. The pager shows item.comments through a
 * BannerPagerAdapter, toRealPosition maps its huge page numbers back to list indexes, and
 * BannerPageChangeListener keeps the indicator in step. Auto-scroll runs through AutoScrollTask,
 * is paused by touches and is stopped when there is a single banner.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.view.View;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.customerview.LeadingPointView;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;

public class BannerHolder extends BaseBookViewHolder {

    QDViewPager viewPager;
    LeadingPointView indicator;

    private AutoScrollTask autoScrollTask;
    private String mainFlag = "notMain";
    int currentPosition;
    BannerPagerAdapter pagerAdapter;
    View parentView;
    View.OnClickListener clickListener = new BannerClickListener(this);


    public BannerHolder(View view, String flagType, View temp, String mainFlag) {
        super(view, flagType);
        parentView = temp;
        this.mainFlag = mainFlag;
        indicator = (LeadingPointView) view.findViewById(R.id.bookstore_smart_leadingpoint);
        indicator.setPointColors(R.color.book_store_d23642, R.color.book_store_66ffffff);
        viewPager = (QDViewPager) view.findViewById(R.id.bookstore_smart_viewpager);
        autoScrollTask = new AutoScrollTask(this);
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        pagerAdapter = new BannerPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNotInterceptIndex(1000);
        // Starts only if item already holds more than one comment; otherwise bind starts it later.
        startAutoScroll();

        viewPager.setOnTouchListener(new BannerTouchListener(this));


    }

    private void updateIndicator() {
        indicator.initPoints(0, item.comments.size());
    }

    @Override
    public void bind() {
        if (item.comments != null) {
            int adSize = item.comments.size();
            // An empty list leaves the pager, indicator and scroll state as they were.
            if (adSize == 0)
                return;
            else if (adSize == 1) {
                // One banner means no auto-scroll, no swiping and no indicator.
                stopAutoScroll();
                viewPager.lockScroll();
                indicator.setVisibility(View.GONE);
            } else if (adSize > 1) {
                startAutoScroll();
                viewPager.unlockScroll();
                indicator.setVisibility(View.VISIBLE);
            }
            // start far from zero so the endless pager can scroll both ways
            viewPager.setCurrentItem(adSize * 10000);
            pagerAdapter.notifyDataSetChanged();
            updateIndicator();

        }
    }


    /**
     * Maps a pager page to a comment index; for example, page 30004 with 3 comments gives 1. It
     * returns 0 when there are no comments, so callers never divide by zero.
     */
    final int toRealPosition(int position) {
        return (item != null && item.comments != null && item.comments.size() > 0) ? position % item.comments.size() : 0;
    }


    public void startAutoScroll() {
        if (item == null || item.comments == null || item.comments.size() <= 1)return;
        autoScrollTask.schedule();
    }

    public void stopAutoScroll() {
        autoScrollTask.cancel();
    }


}
