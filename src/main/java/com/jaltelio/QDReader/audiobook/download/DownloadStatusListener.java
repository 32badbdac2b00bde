/*
 * Called on the download thread; a request gets at most one of onDownloadComplete and
 * onDownloadFailed.
 */
package com.jaltelio.QDReader.audiobook.download;

/** Progress and end of a DownloadRequest. */
public interface DownloadStatusListener {
    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress);
}
