/*
 * Fetches a URL with a GET and turns the reply into a QDHttpResp through
 * ResponseParser.parseBitmapResponse. fetch() runs synchronously and is what getBitmapSync calls;
 * run() wraps it for the thread pool, delivering onStart, onSuccess and onFailure on the client's
 * handler and removing itself from QDHttpClient's task list afterwards.
 */
package com.jaltelio.QDReader.framework.network.qd.request;

import com.jaltelio.QDReader.framework.network.HttpClient;
import com.jaltelio.QDReader.framework.network.error.RequestConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.ResponseParser;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Request;

public class GetTask extends BaseTask {

    public GetTask(HttpClient client, RequestConfig config) {
        super(client, config);
    }

    public GetTask(HttpClient client, String url, String path, HttpCallback callback, RequestConfig config) {
        super(client, url, path, callback, config);
    }

    @Override
    public void run() {
        // Posted even without a callback; the check inside makes it do nothing then.
        client.getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (callback != null)
                    callback.onStart();
            }
        });

        if (callback != null) {
            callback.onRequest();
        }
        final QDHttpResp resp = fetch(url);
        if (callback != null) {
            // onResponse runs on the worker thread and only for a successful response, unlike
            // DownloadTask, which calls it for every result.
            if (resp.isSuccess())
                callback.onResponse(resp);
            client.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        if (resp.isSuccess())
                            callback.onSuccess(resp);
                        else
                            callback.onFailure(resp);

                        QDHttpClient.cancelTask(GetTask.this);
                    }
                }
            });

        }
    }

    public QDHttpResp fetch(String url) {
        CacheControl.Builder cbuilder = new CacheControl.Builder();
        if (!config.verifySsl) {
            // When verifySsl is false, a cached copy is used only after the server confirms it.
            cbuilder.noCache();
        }
        Request request = null;
        try {
            request = new Request.Builder().cacheControl(cbuilder.build())
                    .url(url)
                    .tag(path)
                    .get()
                    .build();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
            // Request.Builder rejects a malformed or unsupported URL with
            // IllegalArgumentException, reported here as code -20063 without any network call.
            return new QDHttpResp(false, -20063);
        }
        QDHttpResp resp = null;
        try {
            resp = ResponseParser.parseBitmapResponse(url, client.getClient().newCall(request).execute());
        } catch (IOException e) {
            e.printStackTrace();
            // I/O failures are mapped by ResponseParser; anything else, including an exception
            // from the parser, becomes -10001.
            resp = ResponseParser.buildErrorResponse(e);
        } catch (Exception e) {
            e.printStackTrace();
            resp = new QDHttpResp(false, -10001);
        }
        return resp;
    }
}
