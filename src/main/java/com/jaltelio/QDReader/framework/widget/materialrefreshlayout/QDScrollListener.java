package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.support.v7.widget.RecyclerView;

/**
 * Receives the scroll events of a QDOverScrollRefreshLayout's list.
 */
public interface QDScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
