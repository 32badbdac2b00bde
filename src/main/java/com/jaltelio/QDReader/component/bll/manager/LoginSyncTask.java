/*
 * Pooled task submitted by startSyncWithCallback. It logs the user out through QDLoginManager on a
 * worker thread, then posts a LoginSyncCallbackRunnable to the handler. Because that handler uses
 * the main looper, the callback methods run on the UI thread.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.Context;
import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDLoginManager;

class LoginSyncTask implements Runnable {
    final Context context;
    final Handler handler;
    final SyncCallback callback;
    final BookshelfSyncManager owner;

    LoginSyncTask(BookshelfSyncManager bookshelfSyncManager, Context context, Handler handler, SyncCallback callback) {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        this.owner = bookshelfSyncManager;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    public void run() {
        QDLoginManager.logout(this.context);
        this.handler.post(new LoginSyncCallbackRunnable(this));
    }
}
