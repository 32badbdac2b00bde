package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * Called when a QDOverScrollRefreshLayout's list is scrolled to its end while loading more is
 * enabled.
 */
public interface QDLoadMoreListener {

    void onLoadMore();
}
