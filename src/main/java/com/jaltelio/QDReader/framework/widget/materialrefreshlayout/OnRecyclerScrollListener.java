package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.support.v7.widget.RecyclerView;

/**
 * Receives the scroll events of a QDRefreshLayout's list.
 */
public interface OnRecyclerScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
