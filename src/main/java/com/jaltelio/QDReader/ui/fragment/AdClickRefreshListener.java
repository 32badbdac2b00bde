/*
 * Handles a click on a book store page's ad refresh header. It parses the listener's actionUrl as
 * a Uri and passes it, with the fragment's activity, to DeepLinkRouter.handleUpdateConfig, then
 * ends the refresh later.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.net.Uri;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.RefreshViewClickListener;
import com.jaltelio.QDReader.other.DeepLinkRouter;

class AdClickRefreshListener implements RefreshViewClickListener {

    final SmartViewRefreshListener refreshListener;

    AdClickRefreshListener(SmartViewRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        // actionUrl is not checked here; SmartViewRefreshListener builds this listener only when
        // StringUtil.isEmpty(actionUrl) is false.
        DeepLinkRouter.handleUpdateConfig(refreshListener.fragment.activity, Uri.parse(refreshListener.actionUrl));
        // postDelayed runs the runnable on the smart view's handler 1000 ms after the click, so
        // the refresh indicator stays up for one second.
        refreshListener.smartView.postDelayed(new AdRefreshDoneRunnable(this), 1000);
    }
}
