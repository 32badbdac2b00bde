/*
 * Body of the thread started by startSync. It runs the blocking performSync, then, only when a
 * listener was supplied, posts a SyncResultRunnable to the main-looper handler. With a null
 * listener the sync still runs and its result is dropped.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.os.Handler;

import com.android.internal.util.Predicate;

class SyncRunnable implements Runnable {
    final SyncResultListener listener;
    final Handler handler;
    final BookshelfSyncManager owner;

    SyncRunnable(BookshelfSyncManager bookshelfSyncManager, SyncResultListener listener, Handler handler) {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        this.owner = bookshelfSyncManager;
        this.listener = listener;
        this.handler = handler;
    }

    public void run() {
        String[] info = this.owner.performSync();

        if (this.listener != null) {
            this.handler.post(new SyncResultRunnable(this, info));
        }
    }
}
