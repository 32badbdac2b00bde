/*
 * Drives the bookstore header: an endless image banner with page dots and auto-scroll, plus four
 * shortcut tiles shown only for the main-group source. The banner adapter and the auto-scroller
 * both read this holder's viewPager, rootView, adItem and click listener, and toRealPosition turns
 * the pager's virtual page into an index into adItem.labels. bindAd runs once adItem is set: it
 * picks the scroll mode by label count, jumps to a far-out virtual page, refreshes the adapter and
 * rebuilds the dots. A touch pauses auto-scroll, and lifting the finger resumes it.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.customerview.LeadingPointView;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.BookStoreSanJiangActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreSpecialTopicActivity;

public class BannerHolder extends BaseAdViewHolder {
    private String source = "notMain";
    LeadingPointView pointView;
    QDViewPager viewPager;
    /**
     * Optional view that is disabled while the banner is being dragged or is settling.
     */
    View siblingView;
    private ImageView cloudImage;
    private TextView cloudTitle;

    private AutoScroller autoScroller;

    BannerAdapter bannerAdapter;

    public BannerHolder(View itemView, String pageName, View sibling, String source) {
        super(itemView, pageName);
        this.siblingView = sibling;
        this.source = source;
        RelativeLayout rl_bookstore_class = (RelativeLayout) itemView.findViewById(R.id.book_store_phb);
        RelativeLayout rl_bookstore_category = (RelativeLayout) itemView.findViewById(R.id.book_store_fl);
        RelativeLayout rl_bookstore_sj = (RelativeLayout) itemView.findViewById(R.id.book_store_sj);//三江
        RelativeLayout rl_bookstore_jxsd = (RelativeLayout) itemView.findViewById(R.id.book_store_jxsd);
        cloudImage = (ImageView) itemView.findViewById(R.id.imgBookStoreSJ);
        cloudTitle = (TextView) itemView.findViewById(R.id.txvBookStoreSJTitle);
        // The tiles get listeners and become visible only for that exact source; any other source,
        // including null or empty, hides them and gives them no listener.
        if ((!TextUtils.isEmpty(source)) && source.equals("MainGroupActivity")) {
            rl_bookstore_class.setOnClickListener(itemClickListener);
            rl_bookstore_category.setOnClickListener(itemClickListener);
            rl_bookstore_sj.setOnClickListener(itemClickListener);
            rl_bookstore_jxsd.setOnClickListener(itemClickListener);
            rl_bookstore_class.setVisibility(View.VISIBLE);
            rl_bookstore_category.setVisibility(View.VISIBLE);
            rl_bookstore_sj.setVisibility(View.VISIBLE);
            rl_bookstore_jxsd.setVisibility(View.VISIBLE);

            // The site type setting picks the third tile's icon and title: 0 gets one pair, and
            // any other number gets the other.
            if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) { // 男生入口
                cloudImage.setImageResource(R.drawable.v630_bookstore_sanjiang_icon);
                cloudTitle.setText(itemView.getResources().getString(R.string.sanjiang_title));
            } else {
                cloudImage.setImageResource(R.drawable.bookstore_bluecloud_icon);
                cloudTitle.setText(itemView.getResources().getString(R.string.bluecloud_title));
            }
        } else {
            rl_bookstore_class.setVisibility(View.GONE);
            rl_bookstore_category.setVisibility(View.GONE);
            rl_bookstore_sj.setVisibility(View.GONE);
            rl_bookstore_jxsd.setVisibility(View.GONE);
        }

        pointView = (LeadingPointView) itemView.findViewById(R.id.bookstore_smart_leadingpoint);
        pointView.setPointColors(R.color.book_store_d23642, R.color.book_store_66ffffff);
        viewPager = (QDViewPager) itemView.findViewById(R.id.bookstore_smart_viewpager);
        autoScroller = new AutoScroller(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage keeps the virtual page number, while the dots get the label index.
                currentPage = position;
                pointView.setPosition(toRealPosition(currentPage));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (siblingView != null) {
                    // The sibling is enabled only when the pager is idle, so it ignores input
                    // during a drag or settle.
                    siblingView.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });

        bannerAdapter = new BannerAdapter(this);
        viewPager.setAdapter(bannerAdapter);
        viewPager.setNotInterceptIndex(1000);
        // Does nothing unless adItem already holds more than one label; bindAd starts scrolling in
        // that case.
        startAutoScroll();

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pausing on press keeps the pager from jumping under the finger. Up or cancel
                // resumes it, so a cancelled gesture cannot leave scrolling stopped.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        startAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        startAutoScroll();
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });
    }


    private void refreshPoints() {
        // Rebuilds the dots for the current label count, starting at the first dot; it is called
        // only from bindAd after the labels were checked non-empty.
        pointView.initPoints(0, adItem.labels.size());
    }

    @Override
    public void bindAd() {
        // Null or empty labels leave the banner as it was after its previous bind.
        if ((adItem.labels != null) && (adItem.labels.size() != 0)) {
            int size = adItem.labels.size();
            // A single label locks swiping and hides the dots, so the one image stays fixed.
            if (size == 1) {
                stopAutoScroll();
                viewPager.lockScroll();
                pointView.setVisibility(View.GONE);
            } else  if (size > 1) {
                startAutoScroll();
                viewPager.unlockScroll();
                pointView.setVisibility(View.VISIBLE);
            }
            // Starting at size * 10000 puts the pager far from page 0, on a page that maps to the
            // first label, which leaves room to swipe backwards; with 3 labels it lands on 30000,
            // and 30000 % 3 = 0.
            viewPager.setCurrentItem(size * 10000);
            // This follows the label change so that pages built for the old list are dropped and
            // recreated.
            bannerAdapter.notifyDataSetChanged();
            refreshPoints();
        }
    }

    /**
     * Maps a virtual page to an index in adItem.labels, and returns 0 when there are no items. For
     * example, page 30004 with 3 items maps to index 1.
     */
    final int toRealPosition(int position) {
        if ((adItem == null) || (adItem.labels == null) || (adItem.labels.size() <= 0)) return 0;
        return position % adItem.labels.size();
    }

    /**
     * Virtual page last selected by the pager; only the banner click tracking reads it, reduced
     * modulo the label count.
     */
    int currentPage;

    /**
     * 4个按钮的点击事件监听
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When isFastDoubleClick reports true, the click is dropped before any navigation or
            // tracking.
            if (NetworkUtil.isFastDoubleClick()) {
                return;
            }
            // The ranking and category tiles route through DeepLinkRouter with a QDReader URI, and
            // the other two start activities directly; each then sends a tracking event whose name
            // depends on whether the site type setting is 0.
            switch (v.getId()) {
                case R.id.book_store_phb:
                    DeepLinkRouter.handleUpdateConfig(rootView.getContext(), Uri.parse("QDReader://TopList"));
                    if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) { //点击部分 此处统计
                        StatsReporter.track("qd_B_paihang_boy",false);
                    } else {
                        StatsReporter.track("qd_B_paihang_girl",false);
                    }
                    break;
                case R.id.book_store_fl:
                    DeepLinkRouter.handleUpdateConfig(rootView.getContext(), Uri.parse("QDReader://Category"));
                    if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
                        StatsReporter.track("qd_B_fenlei_boy",false);
                    } else {
                        StatsReporter.track("qd_B_fenlei_girl",false);
                    }
                    break;
                case R.id.book_store_sj:
                    Intent intent2 = new Intent();
                    intent2.setClass(rootView.getContext(), BookStoreSanJiangActivity.class);
                    rootView.getContext().startActivity(intent2);
                    if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
                        StatsReporter.track("qd_B_sanjiang",false);
                    } else {
                        StatsReporter.track("qd_B_qingyun",false);
                    }
                    break;
                case R.id.book_store_jxsd:
                    Intent intent = new Intent();
                    intent.setClass(rootView.getContext(), BookStoreSpecialTopicActivity.class);
                    rootView.getContext().startActivity(intent);

                    if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
                        StatsReporter.track("qd_B_zhuanti_boy",false);
                    } else {
                        StatsReporter.track("qd_B_zhuanti_girl",false);
                    }
                    break;
            }


        }
    };

    /**
     * banner点击事件
     */
    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tag is the label value that BannerAdapter stored on the page, used here as the
            // link target.
            String url = (String) v.getTag();
            openUrl(url);
            int gender =  Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
            ParamEntry entry = new ParamEntry(20161017, lastSegment(url));
            // The event name ends in the label index and the gender name; for example, page 30004
            // with 3 labels reports index 1. The ParamEntry carries the link's last path segment.
            StatsReporter.track(pageName+"_toutu_"+currentPage%adItem.labels.size()+"_"+ FormatUtils.getGenderName(gender),false,entry);
        }
    };

    private String lastSegment(String url) {
        // For "a/b/c" this returns "c"; String.split drops trailing empty parts, so "a/b/" yields
        // "b", and a string without a slash comes back whole.
        String[] segments = url.split("/");
        return segments[segments.length-1];
    }

    public void startAutoScroll() {
        // Auto-scroll is used only with two or more labels, and AutoScroller.start ignores
        // repeated calls while it is running.
        if ((adItem != null) && (adItem.labels != null) && (adItem.labels.size() > 1))
            autoScroller.start();
    }

    public void stopAutoScroll() {
        // Calling this when nothing is running does nothing.
        autoScroller.stop();
    }
}
