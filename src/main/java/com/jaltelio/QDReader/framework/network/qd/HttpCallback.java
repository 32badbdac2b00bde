package com.jaltelio.QDReader.framework.network.qd;

/**
 * In GetTask and DownloadTask, onStart, onSuccess and onFailure are posted to the client handler,
 * while onRequest and onResponse run on the worker thread.
 */
public abstract class HttpCallback extends BaseCallback{

    /**
     * called before the request is sent
     */
    public void onStart(){}

    /**
     * Byte counts, reported only by DownloadTask.
     */
    public void onProgress(long total, long current){}

    public void onRequest() {}

    public void onResponse(QDHttpResp response) {}

    public void onFinish(){}

    /**
     * called when the response succeeded
     **/
    public abstract void onSuccess(QDHttpResp response);
    /**
     * called when the request failed; by default it goes to onError, the name some callbacks use
     **/
    public void onFailure(QDHttpResp response) {
        onError(response);
    }

    public void onError(QDHttpResp response) {}
}
