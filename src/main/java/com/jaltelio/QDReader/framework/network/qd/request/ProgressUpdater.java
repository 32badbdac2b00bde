/*
 * Runnable that DownloadTask posts to the client's handler, passing its byte counts to the task's
 * callback while one is attached.
 */
package com.jaltelio.QDReader.framework.network.qd.request;

class ProgressUpdater implements Runnable {
    public long total;
    public long current;
    final DownloadTask task;

    ProgressUpdater(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onProgress(total, current);
        }
    }
}
