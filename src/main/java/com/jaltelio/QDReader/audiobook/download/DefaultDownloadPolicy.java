/*
 * Used by AudioDownloader whenever a request has no policy of its own; timeouts are milliseconds.
 */
package com.jaltelio.QDReader.audiobook.download;

/** Three attempts, 20 seconds timeout. */
public class DefaultDownloadPolicy implements DownloadPolicy {
    @Override
    public int getMaxAttempts() {
        return 3;
    }

    @Override
    public int getTimeoutMillis() {
        return 20000;
    }
}
