/*
 * Takes entries from the front of the owner's queue one at a time until it is empty, then clears
 * downloadRunning so a later queued message starts a new worker.
 */
package com.jaltelio.QDReader.component.push;

class PendingDownloadThread extends Thread {

    final MessageSync owner;

    PendingDownloadThread(MessageSync msgSync) {
        owner = msgSync;
    }

    @Override
    public void run() {
        while (owner.pendingQueue.size() > 0) {
            PendingDownload entry = owner.pendingQueue.get(0);
            owner.pendingQueue.remove(0);
            owner.downloadBookUpdate(entry);
        }
        owner.downloadRunning = false;
    }
}
