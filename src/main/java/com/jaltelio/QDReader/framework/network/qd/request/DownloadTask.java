/*
 * Downloads a URL into a file, writing first to path plus ".temp" and renaming to path when the
 * byte count matches the expected length, so an interrupted download can resume with a Range
 * request. run() drives a callback-based download on a worker thread, posting onStart, progress
 * through a ProgressUpdater, and the final onSuccess or onFailure to the client's handler, then
 * removes itself from QDHttpClient's task list. download() can also be called directly for a
 * synchronous result. The volatile cancelled flag lets another thread stop the copy loop.
 */
package com.jaltelio.QDReader.framework.network.qd.request;

import android.content.ContentValues;

import com.jaltelio.QDReader.framework.network.HttpClient;
import com.jaltelio.QDReader.framework.network.error.RequestConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends BaseTask {

    private volatile boolean cancelled;
    private ContentValues formValues;

    public DownloadTask(HttpClient client, String url, String path, RequestConfig config) {
        super(client, config);
        this.url = url;
        this.path = path;
    }

    public DownloadTask(HttpClient client, String url, ContentValues values, String path, RequestConfig config) {
        super(client, config);
        this.url = url;
        this.path = path;
        this.formValues = values;
    }

    public DownloadTask(HttpClient client, String url, ContentValues formValues,
                        String path, HttpCallback callback, RequestConfig config) {
        super(client, url, path, callback, config);
        this.formValues = formValues;
    }

    @Override
    public void run() {
        // Without a callback nothing is posted and cancelTask is not called from here.
        if (callback != null) {
            client.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // Re-checked inside the posted Runnable because release() may clear the
                    // callback before the handler runs it.
                    if (callback != null)
                        callback.onStart();
                }
            });
            callback.onRequest();
        }
        final QDHttpResp resp = download();
        if (callback != null) {
            // onResponse runs on the worker thread, unlike onSuccess and onFailure, which are
            // posted.
            callback.onResponse(resp);
            client.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        if (resp.isSuccess())
                            callback.onSuccess(resp);
                        else
                            callback.onFailure(resp);

                        QDHttpClient.cancelTask(DownloadTask.this);
                    }
                }
            });
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public QDHttpResp download() {
        Request.Builder builder = null;
        Request request = null;
        QDHttpResp resp = null;
        OutputStream os = null;

        builder = new Request.Builder();
        builder.url(url);
        // useCookies false turns the request into a form-encoded POST of formValues, with an empty
        // form when formValues is null; otherwise it stays a GET.
        if (!config.useCookies) {
            FormBody.Builder fbuilder = new FormBody.Builder();
            if (formValues != null) {
                for (String key : formValues.keySet()) {
                    fbuilder.addEncoded(key, formValues.getAsString(key));
                }
            }
            builder.post(fbuilder.build());
        }
        // Asking for an uncompressed body keeps contentLength and the Range offset in raw file
        // bytes.
        builder.header("Accept-Encoding", "identity");

        // Bypasses the HTTP cache so the bytes always come from the server.
        builder.cacheControl(CacheControl.FORCE_NETWORK);

        long rangeStart = 0;
        // partial data goes to a ".temp" file and is resumed with a RANGE header
        File file = new File(path + ".temp");
        if (config.debugLog) {
            File file2 = new File(path);
            file2.delete();
        }
        // A fresh download (debugLog, or no regular temp file) starts from byte 0; otherwise the
        // temp length becomes the resume point, e.g. a 4096-byte temp file sends RANGE
        // bytes=4096-.
        if (config.debugLog || !file.isFile() || !file.exists()) {
            file.delete();
        } else {
            rangeStart = file.length();
            if (rangeStart > 0) {
                builder.header("RANGE", "bytes=" + rangeStart + "-");
            }
        }

        request = builder.build();

        ProgressUpdater updater = new ProgressUpdater(this);
        Response response = null;
        InputStream is = null;
        byte[] buff = new byte[1024];
        try {
            response = client.getClient().newCall(request).execute();
            if (listener != null) {
                // The listener sees every response, including error statuses, before its body is
                // read.
                listener.onResponse(response, callback);
            }
            if (response.isSuccessful()) {
                // Only a 206 appends to the temp file; a 200 means the server sent the whole body,
                // so the file is overwritten from 0. Example: 4096 bytes on disk and a 206 with
                // contentLength 6000 give start 4096 and end 10096.
                long start = response.code() == 206 ? file.length() : 0;
                os = new FileOutputStream(file, start > 0);
                is = response.body().byteStream();

                // contentLength() is -1 when the length is unknown, which makes end smaller than
                // start, so the loop is skipped and the check below reports -10010.
                long end = response.body().contentLength() + start;
                updater.total = end;

                int len = 0;
                // The same updater object is posted at each step; it reads current and total when
                // it runs, and the finally block removes any posts still queued.
                client.getHandler().post(updater);
                while (start < end && (len = is.read(buff, 0, buff.length)) > 0) {
                    // Cancelling returns early with -10011; the finally block still closes the
                    // streams and the temp file stays for a later resume.
                    if (cancelled) {
                        return new QDHttpResp(false, -10011);
                    }
                    os.write(buff, 0, len);
                    start += len;
                    updater.current = start;
                    client.getHandler().post(updater);
                }

                // A short read deletes the temp file and reports -10010; a full read renames it to
                // the final path and reports success with data "ok", which isSuccess() accepts.
                if (start != end) {
                    file.delete();
                    resp = new QDHttpResp(false, -10010);
                } else {
                    file.renameTo(new File(path));
                    resp = new QDHttpResp(true, 200, 2, "ok", -1);
                }
            } else {
                // 416 means the Range start cannot be satisfied, so the temp file is dropped and
                // the next attempt starts from zero.
                if (response.code() == 416) {
                    file.delete();
                }
                resp = ResponseParser.parseResponse(response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // I/O failures are mapped by ResponseParser; any other exception becomes code -10001.
            resp = ResponseParser.buildErrorResponse(e);
        } catch (Exception e) {
            e.printStackTrace();
            resp = new QDHttpResp(false, -10001);
        } finally {
            client.getHandler().removeCallbacks(updater);
            if (response != null && response.body() != null) {
                // Closing the body also releases the connection its stream used.
                response.body().close();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resp;
    }
}
