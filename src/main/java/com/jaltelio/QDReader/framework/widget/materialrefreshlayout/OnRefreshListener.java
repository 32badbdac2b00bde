package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout listener in the MaterialRefreshLayout form: a swipe refresh calls
 * onRefresh(MaterialRefreshLayout) with null, since a SwipeRefreshLayout is not one.
 */
public abstract class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    @Override
    public void onRefresh() {
        onRefresh(null);
    }
}
