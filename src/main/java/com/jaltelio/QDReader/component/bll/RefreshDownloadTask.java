/*
 * Runs on a pool thread with the same guards as DownloadTask: no action if the user changed, 620
 * when offline, and 618 with -10004 without network. It then goes straight to
 * BookDownloader.downloadTrial, skipping the book info lookup.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Message;

import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

class RefreshDownloadTask implements Runnable {
    private boolean force;
    final BookDownloader owner;

    public RefreshDownloadTask(BookDownloader owner, boolean force) {
        this.owner = owner;
        this.force = force;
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
                // force becomes startDownload's notifyResult, so it decides whether success is
                // announced through EventBus.
                this.owner.downloadTrial(this.force);
            }
        }
    }
}
