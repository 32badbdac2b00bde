package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * Events of a MaterialRefreshLayout; each does nothing unless overridden. onPullDown comes
 * while the header is dragged, onRefresh when a pull is released past the header height,
 * onRefreshLoadMore when loading more starts, onRefreshAd when the header's ad is tapped.
 */
public abstract class MaterialRefreshListener {

    public void onPullDown(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onRefreshLoadMore() {
    }

    public void onRefreshAd() {
    }
}
