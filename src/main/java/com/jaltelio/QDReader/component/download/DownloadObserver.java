/*
 * Callbacks that GameDownloadManager forwards to its observers as a download starts, progresses,
 * fails, completes its bytes and finishes.
 */
package com.jaltelio.QDReader.component.download;

public interface DownloadObserver {
    void onStart(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo);

    void onUpdate(DownloadInfo downloadInfo);

    void onDownloaded(DownloadInfo downloadInfo);

    void onFinish(DownloadInfo downloadInfo);
}
