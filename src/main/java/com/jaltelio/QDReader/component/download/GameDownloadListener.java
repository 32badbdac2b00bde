/*
 * Callbacks for the stages of a download, each receiving the DownloadInfo of the download it
 * reports on.
 */
package com.jaltelio.QDReader.component.download;

public interface GameDownloadListener {
    void onStart(DownloadInfo downloadInfo);

    void onUpdate(DownloadInfo downloadInfo);

    void onDownloaded(DownloadInfo downloadInfo);

    void onFinish(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo);

    void onPause(DownloadInfo downloadInfo);
}
