package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * Called when the list is scrolled to its end while loading more is enabled.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
