package com.jaltelio.QDReader.audiobook.download;

/** How hard the downloader tries: attempts per request and the connect/read timeout. */
public interface DownloadPolicy {
    int getMaxAttempts();

    int getTimeoutMillis();
}
