/*
 * Runs on the main thread about 30 s after postCheck and, while holding checkLock, looks for any
 * tracked stamp that has gone more than 30 s without an answer. Finding one resets the connection
 * and drops every tracked stamp. It then clears checkPosted and, if stamps remain, posts itself
 * again, so checks repeat until the map is empty.
 */
package com.jaltelio.QDReader.component.msg;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class CheckRunnable implements Runnable {
    final MsgSocketManager owner;

    CheckRunnable(MsgSocketManager owner) {
        this.owner = owner;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        synchronized (owner.checkLock) {
            Logger.d("QDMSG", "docheck");
            long currentTime = System.currentTimeMillis();
            try {
                int i = 0;
                while (i < owner.stampedMessages.size()) {
                    long stamp = owner.stampedMessages.keyAt(i);
                    // Keys are send times in milliseconds: a stamp put at 1,000 and checked at
                    // 32,000 gives 31,000 > 30,000, which triggers the reset.
                    if (currentTime - stamp > 30 * 1000) {
                        Logger.d("QDMSG", "docheck:true");
                        owner.resetConnection();
                        owner.stampedMessages.clear();
                        break;
                    }
                    i++;
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
            // Cleared before the re-post below, because postCheck returns early while the flag is
            // still set.
            owner.checkPosted = false;
        }
        if (owner.stampedMessages.size() > 0) {
            owner.postCheck();
        }
    }
}
