/*
 * Connects pull-to-refresh on FindShowLayout to a reload that keeps the refresh spinner visible
 * while the request runs.
 */
package com.jaltelio.QDReader.ui.view;

import android.support.v4.widget.SwipeRefreshLayout;

import com.android.internal.util.Predicate;

class FindShowRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FindShowLayout outer;

    FindShowRefreshListener(FindShowLayout outer) {
        this.outer = outer;
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onRefresh() {
        outer.loadData(false, true);
    }
}
