package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;

/**
 * Load-more uses isRefresh false, the same as the first load.
 */
class SpecialColumnCommentsActivity$2 implements OnLoadMoreListener {
    final SpecialColumnCommentsActivity activity;

    SpecialColumnCommentsActivity$2(SpecialColumnCommentsActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onLoadMore() {
        this.activity.onLoadingChanged(false);
    }
}
