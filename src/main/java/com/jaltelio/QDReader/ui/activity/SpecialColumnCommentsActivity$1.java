package com.jaltelio.QDReader.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

/**
 * Pull-to-refresh listener.
 */
class SpecialColumnCommentsActivity$1 implements SwipeRefreshLayout.OnRefreshListener {
    final SpecialColumnCommentsActivity activity;

    SpecialColumnCommentsActivity$1(SpecialColumnCommentsActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onRefresh() {
        // When online, load-more is reset so paging resumes after the reload. When offline, the
        // list shows the -10004 error instead.
        if (NetworkUtils.isNetworkAvailable()) {
            this.activity.refreshLayout.setLoadMoreComplete(false);
            this.activity.onLoadingChanged(true);
        } else if (this.activity.refreshLayout != null) {
            this.activity.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
        }

    }
}
