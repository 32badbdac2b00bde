/*
 * Ends the pull-to-refresh on the smart view reached through its listener; AdClickRefreshListener
 * posts it one second after an ad header click.
 */
package com.jaltelio.QDReader.ui.fragment;

import com.android.internal.util.Predicate;

class AdRefreshDoneRunnable implements Runnable {
    final AdClickRefreshListener listener;

    AdRefreshDoneRunnable(AdClickRefreshListener listener) {
        this.listener = listener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        listener.refreshListener.smartView.finishRefresh();
    }
}
