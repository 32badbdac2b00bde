/*
 * Common state for request tasks run on the thread pool: client, config, URL, a path string, the
 * callback and an optional listener. The shorter constructor serves synchronous use with no
 * callback.
 */
package com.jaltelio.QDReader.framework.network.qd.request;

import com.jaltelio.QDReader.framework.network.HttpClient;
import com.jaltelio.QDReader.framework.network.common.ResponseListener;
import com.jaltelio.QDReader.framework.network.error.RequestConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpTask;

public abstract class BaseTask implements HttpTask, Runnable{

    protected String path;
    protected String url;
    protected ResponseListener listener;
    protected HttpClient client;
    protected RequestConfig config;
    protected HttpCallback callback;

    public BaseTask(HttpClient client, RequestConfig config){
        this.client = client;
        this.config = config;
    }

    public BaseTask(HttpClient client, String url, String path, HttpCallback callback, RequestConfig config){
        this.client = client;
        this.config = config;
        this.callback = callback;
        // GetTask uses path as the request tag, DownloadTask as the target file path.
        this.path = path;
        this.url = url;
    }

    @Override
    public void release(){
        // Handler posts already queued re-check callback, so after release they deliver nothing.
        this.callback = null;
        this.listener = null;
    }

    public void setListener(ResponseListener listener){
        this.listener = listener;
    }

}
