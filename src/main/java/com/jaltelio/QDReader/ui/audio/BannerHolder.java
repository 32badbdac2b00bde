/*
 * Holds the banner carousel card and wires up its helpers: BannerAdapter builds the pages,
 * BannerPageListener moves the dot indicator, BannerTouchListener pauses auto-scroll while a
 * finger is down, and AutoScrollTask advances pages on a timer. The package-private fields are the
 * state these helpers share. bindData sets scrolling, the indicator and the starting page from the
 * tag count.
 */
package com.jaltelio.QDReader.ui.audio;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.customerview.LeadingPointView;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;

/**
 * 轮播图
 */
public class BannerHolder extends AudioCardHolder {
    QDViewPager viewPager;
    View container;
    Context context;
    BannerAdapter adapter;
    LeadingPointView leadingPoint;
    private AutoScrollTask autoScroller;
    int selectedPosition;
    View.OnClickListener itemClickListener = new BannerClickListener(this);

    public BannerHolder(final Context context, View view, View container) {
        super(view);
        this.context = context;
        this.container = container;
        leadingPoint = (LeadingPointView) view.findViewById(R.id.leading_point);
        leadingPoint.setPointColors(R.color.book_store_d23642, R.color.book_store_66ffffff);

        viewPager = (QDViewPager) view.findViewById(R.id.viewpager);
        autoScroller = new AutoScrollTask(this);
        viewPager.setOnPageChangeListener(new BannerPageListener(this));
        adapter = new BannerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setNotInterceptIndex(1000);
        // At this point group is still null, so the call returns without starting; bindData starts
        // scrolling once there are at least two tags.
        startAutoScroll();
        viewPager.setOnTouchListener(new BannerTouchListener(this));
    }

    private void updateIndicator() {
        leadingPoint.initPoints(0, group.getTags().size());
    }

    /**
     * Maps a virtual pager index to a tag index; for example, index 20003 with 2 tags gives 1, and
     * the result is 0 when there are no tags.
     */
    final int toRealPosition(int position) {
        return group != null && group.getTags() != null && group.getTags().size() > 0 ? position % group.getTags().size() : 0;
    }

    @Override
    public void bindData() {
        if (group.getTags() != null) {
            int count = group.getTags().size();
            if (count != 0) {
                if (count == 1) {
                    stopAutoScroll();
                    viewPager.lockScroll();
                    leadingPoint.setVisibility(View.GONE);
                } else if (count > 1) {
                    startAutoScroll();
                    viewPager.unlockScroll();
                    leadingPoint.setVisibility(View.VISIBLE);
                }
                // Starting at count * 10000 lands on tag 0 far from index 0; for example, 3 tags
                // start at page 30000, and 30000 % 3 = 0.
                viewPager.setCurrentItem(count * 10000);
                adapter.notifyDataSetChanged();
                updateIndicator();
            }
        }
    }

    public void startAutoScroll() {
        if (group == null || group.getTags() == null || group.getTags().size() <= 1) return;

        autoScroller.start();
    }

    public void stopAutoScroll() {
        autoScroller.stop();
    }
}
