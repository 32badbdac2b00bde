/*
 * Background worker that drains MsgSocketManager.taskQueue from the front, mapping each action
 * code to one of its owner's handlers while a 10 s wake lock keeps the device awake. An exception
 * from a handler clears the socket reference and schedules a reconnect through reopenConnection,
 * then the loop goes on. When the queue is empty it clears taskRunning so the next enqueueTask
 * starts a new worker.
 */
package com.jaltelio.QDReader.component.msg;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class TaskRunnable implements Runnable {
    final MsgSocketManager owner;

    TaskRunnable(MsgSocketManager owner) {
        this.owner = owner;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        try {
            // A timed acquire releases itself after 10,000 ms, so a long loop can run past it.
            owner.wakeLock.acquire(10 * 1000);
        } catch (Exception e) {
            Logger.exception(e);
        }
        while (owner.taskQueue.size() > 0) {
            try {
                int action = owner.taskQueue.get(0);
                owner.taskQueue.remove(0);
                Logger.d("QDMSG", "socketControl.take():" + action);
                if (action == MsgSocketManager.ACTION_OPEN) {
                    owner.handleOpen();
                } else if (action == MsgSocketManager.ACTION_REOPEN) {
                    owner.reopenConnection();
                } else if (action == MsgSocketManager.ACTION_WATCH) {
                    owner.handleWatchLog();
                } else if (action == MsgSocketManager.ACTION_OTHER) {
                    owner.handleOtherCheck();
                } else {
                    // ACTION_CLOSE and any unknown code both end up here.
                    owner.handleClose();
                }
                Logger.d("socketControl.take():" + action + "   end");
            } catch (Exception e) {
                Logger.exception(e);
                owner.webSocket = null;
                owner.reopenConnection();
            }
        }
        owner.taskRunning = false;
    }
}
