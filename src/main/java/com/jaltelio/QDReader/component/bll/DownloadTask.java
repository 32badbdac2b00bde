/*
 * Runs on a pool thread as the gate in front of BookDownloader.loadBookInfo. It stays silent if
 * the logged-in user changed since the downloader was built. Otherwise it sends 620 for an offline
 * book, reports 618 with -10004 when there is no network, or loads the book info.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Message;

import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

class DownloadTask implements Runnable {
    private boolean force;
    /**
     * Holds the isExperience flag from BookDownloader.download.
     */
    private boolean persist;
    final BookDownloader owner;
    private boolean retry;

    public DownloadTask(BookDownloader owner, boolean force, boolean retry, boolean persist) {
        this.owner = owner;
        this.force = force;
        this.retry = retry;
        this.persist = persist;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.owner.creatorUserId == QDUserManager.getInstance().getUserId()) {
            if (this.owner.offline) {
                this.owner.handler.sendEmptyMessage(620);
            } else if (!NetworkUtils.isNetworkAvailable()) {
                this.owner.handler.sendEmptyMessage(-10004);
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10004);
                msg.arg1 = -10004;
                this.owner.handler.sendMessage(msg);
            } else {
                BookDownloader bookDownloader = this.owner;
                bookDownloader.loadBookInfo(this.force, this.retry, this.persist);
            }
        }
    }
}
