/*
 * Posted to the main-looper handler after logout, it calls the SyncCallback's onPrepared and then
 * onCompleted back to back, and does nothing when no callback was given.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;

class LoginSyncCallbackRunnable implements Runnable {
    final LoginSyncTask owner;

    LoginSyncCallbackRunnable(LoginSyncTask loginSyncTask) {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        this.owner = loginSyncTask;
    }

    public void run() {
        if (this.owner.callback != null) {
            this.owner.callback.onPrepared();
            this.owner.callback.onCompleted();
        }
    }
}
