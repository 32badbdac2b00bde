package com.ixlefen.download.lib;

/**
 * Progress of one download; every call carries the id of the task it belongs to.
 * Calls come on the download thread.
 */
public interface DownloadListener {
    void onStart(long downloadTaskId);

    void onPause(long downloadTaskId);

    void onProgress(long downloadTaskId, int downloadProgess);

    void onComplete(long downloadTaskId);

    void onFailed(long downloadTaskId);
}
