/*
 * Runs on the handler's thread and turns performSync's string array into one listener call. Empty
 * code or count strings become 0, others are parsed with Integer.valueOf, and the message in slot
 * 2 is passed through unchanged.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.text.TextUtils;

import com.android.internal.util.Predicate;

class SyncResultRunnable implements Runnable {
    final String[] result;
    final SyncRunnable owner;

    SyncResultRunnable(SyncRunnable syncRunnable, String[] result) {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        this.owner = syncRunnable;
        this.result = result;
    }

    public void run() {
        int code = TextUtils.isEmpty(this.result[0]) ? 0 : Integer.valueOf(this.result[0]).intValue();
        this.owner.listener.onResult(code, TextUtils.isEmpty(this.result[1]) ? 0 : Integer.valueOf(this.result[1]).intValue(), this.result[2]);
    }
}
