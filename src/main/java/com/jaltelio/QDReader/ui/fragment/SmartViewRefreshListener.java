/*
 * Refresh listener that loadAdView attaches to a book store page when the page's header ad is
 * shown. It holds the fragment, the ad's actionUrl and the page, and AdClickRefreshListener reads
 * all three from it. onRefreshAd with a URL refreshes after 500 ms with an AdClickRefreshListener
 * whose onClick routes that URL; without a URL it refreshes at once.
 */
package com.jaltelio.QDReader.ui.fragment;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialRefreshListener;
import com.jaltelio.QDReader.ui.view.BookStoreSmartView;

class SmartViewRefreshListener extends MaterialRefreshListener {

    final BookStoreFragment fragment;
    final String actionUrl;
    final BookStoreSmartView smartView;

    SmartViewRefreshListener(BookStoreFragment fragment, String actionUrl, BookStoreSmartView smartView) {
        this.fragment = fragment;
        this.actionUrl = actionUrl;
        this.smartView = smartView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onPullDown(MaterialRefreshLayout materialRefreshLayout) {

    }

    @Override
    public void onRefreshAd() {
        // With a URL, the stats event qd_B89 is also tracked; without one, no event is recorded.
        if (!StringUtil.isEmpty(actionUrl)) {
            smartView.refreshWithDelay(500, new AdClickRefreshListener(this));
            StatsReporter.track("qd_B89", false);
        } else {
            smartView.refresh();
        }
    }
}
