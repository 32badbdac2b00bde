/*
 * Callbacks from the audio download manager when a request carrying song info succeeds or fails.
 */
package com.jaltelio.QDReader.bll.helper;

import com.jaltelio.QDReader.audiobook.download.DownloadRequest;

public interface AudioDownloadResultListener {
    void onDownloadSucceeded(DownloadRequest request);
    void onDownloadFailed(DownloadRequest request );
}
