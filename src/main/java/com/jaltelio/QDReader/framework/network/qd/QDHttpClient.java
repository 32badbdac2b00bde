/*
 * Fronts the HTTP layer with async and sync request methods that build a request object around the
 * inherited httpClient, listener and config. Async methods register the task in a static list
 * under the caller's key and submit it to the ThreadPool instance chosen by config.retryCount;
 * sync methods run the request on the caller's thread and return the QDHttpResp directly. The many
 * short methods further down only forward to these. Tasks leave the static list through cancelTask
 * or cancelByContext, which release them; GetTask and DownloadTask call cancelTask themselves once
 * their result is delivered.
 */
package com.jaltelio.QDReader.framework.network.qd;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.common.BaseHttpClient;
import com.jaltelio.QDReader.framework.network.qd.request.DownloadTask;
import com.jaltelio.QDReader.framework.network.qd.request.GetRequest;
import com.jaltelio.QDReader.framework.network.qd.request.GetTask;
import com.jaltelio.QDReader.framework.network.qd.request.PostRequest;

import java.util.ArrayList;

public class QDHttpClient extends BaseHttpClient {

    // running tasks, looked up by key or instance when cancelling
    private static ArrayList<TaskEntry> tasks = new ArrayList<>();
    /**
     * Holds only the most recent downloadAsync task; each call replaces it, so cancelDownload and
     * isCancelled see just that one.
     */
    private DownloadTask postTask;

    /**
     * Shares the builder's RequestConfig object, so config writes made by methods here, such as
     * downloadAsync, are seen by the builder and by every later request of this client.
     */
    QDHttpClient(HttpClientBuilder builder){
        this.config = builder.config;
    }

    public void sendAsync(String key, String url, final HttpCallback callback) {
        GetRequest request= new GetRequest(httpClient, url, key, callback, config);
        request.setListener(listener);
        // Registered before submission so the task can be found by key or instance even before it
        // starts running.
        tasks.add(new TaskEntry(key, request));
        ThreadPool.getInstance(config.retryCount).submit(request);
    }

    public QDHttpResp getSync(String url) {
        GetRequest request= new GetRequest(httpClient, config);
        request.setListener(listener);
        return request.requestWithCache(null, url, 0);
    }

    public void postAsync(String key, String url, final HttpCallback callback) {
        // Sends a post with no form values by passing null to the general form.
        postAsyncWithValues(key, url, null, callback);
    }

    public void postAsyncWithValues(String key, String url, ContentValues values, final HttpCallback callback) {
        PostRequest request= new PostRequest(httpClient, key, url, values, callback, config);
        request.setListener(listener);
        tasks.add(new TaskEntry(key, request));
        ThreadPool.getInstance(config.retryCount).submit(request);
    }

    public QDHttpResp postSync(String url, ContentValues params) {
        PostRequest request= new PostRequest(httpClient, config);
        request.setListener(listener);
        return request.postForm(url,params);
    }

    public QDHttpResp postBytes(String url, byte[] params) {
        PostRequest request= new PostRequest(httpClient, config);
        return request.postBytes(url,params);
    }

    public QDHttpResp postToFile(String url, ContentValues params, String filePath) {
        PostRequest request = new PostRequest(httpClient, config);
        return request.postMultipart(url, params, filePath);
    }

    public void getAsync(String key, String url, final HttpCallback callback) {
        GetTask task = new GetTask(httpClient, url, key, callback, config);
        // When a callback is given, GetTask removes this entry itself through cancelTask after
        // posting the result.
        tasks.add(new TaskEntry(key, task));
        ThreadPool.getInstance(config.retryCount).submit(task);
    }

    public Bitmap getBitmapSync(String url) {
        GetTask task = new GetTask(httpClient, config);
        QDHttpResp resp = task.fetch(url);
        // A null response yields null instead of throwing.
        return resp != null ? resp.getBitmap() : null;
    }

    /**
     * The names below are other names callers use for the requests above.
     */
    public void get(String key, String url, HttpCallback callback) {
        sendAsync(key, url, callback);
    }

    public void send(String key, String url, HttpCallback callback) {
        sendAsync(key, url, callback);
    }

    public QDHttpResp get(String url) {
        return getSync(url);
    }

    public QDHttpResp request(String url) {
        return getSync(url);
    }

    public void request(String key, String url, HttpCallback callback) {
        getAsync(key, url, callback);
    }

    public void getBitmap(String key, String url, HttpCallback callback) {
        getAsync(key, url, callback);
    }

    public void requestBitmap(String key, String url, HttpCallback callback) {
        getAsync(key, url, callback);
    }

    public Bitmap loadBitmap(String url) {
        return getBitmapSync(url);
    }

    public QDHttpResp post(String url, ContentValues params) {
        return postSync(url, params);
    }

    public void post(String key, String url, ContentValues values, HttpCallback callback) {
        postAsyncWithValues(key, url, values, callback);
    }

    public void download(String key, String url, ContentValues values, String filePath, boolean debug,
                         HttpCallback callback) {
        downloadAsync(key, url, values, filePath, debug, callback);
    }

    public void downloadAsync(String key, String url, ContentValues values,
                              String filePath, boolean debug, final HttpCallback callback) {
        // These writes change the shared config, so debugLog and useCookies stay set for later
        // requests of this client; debugLog true makes download() delete any finished file and
        // .temp file and start over, and useCookies true makes it send a GET with no form body.
        config.debugLog = debug;
        config.useCookies = true;
        postTask = new DownloadTask(httpClient, url, values, filePath, callback, config);
        postTask.setListener(listener);
        tasks.add(new TaskEntry(key, postTask));
        ThreadPool.getInstance(config.retryCount).submit(postTask);
    }

    public QDHttpResp downloadSync(String url, String filePath, boolean debug){
        // Forces useCookies true so download() sends a plain GET; a partial .temp file is resumed
        // unless config.debugLog is already set.
        config.useCookies = true;
        DownloadTask task = new DownloadTask(httpClient, url, filePath, config);
        return task.download();
    }

    public QDHttpResp postFileSync(String url, ContentValues values, String filePath, boolean debug){
        // useCookies false makes download() send the values as a form-encoded POST body.
        config.useCookies = false;
        DownloadTask task = new DownloadTask(httpClient, url,values, filePath, config);
        return task.download();
    }

    public void cancelDownload() {
        // Sets the flag the copy loop checks before writing each chunk; the task then returns code
        // -10011 and keeps its .temp file for a later resume.
        if (postTask != null) {
            postTask.setCancelled(true);
        }
    }

    public boolean isCancelled() {
        // False when no async download has started yet.
        return postTask == null ? false : postTask.getCancelled();
    }

    public static void cancelTask(HttpTask task) {
        try {
            // Iterates over a copy so removing from the shared list inside the loop cannot break
            // the iteration.
            ArrayList<TaskEntry> copy = new ArrayList<TaskEntry>();
            copy.addAll(tasks);
            for (TaskEntry e : copy) {
                if(e!=null) {
                    HttpTask t = e.getTask();
                    // Matches by identity, not equals; release() clears the task's callback and
                    // listener so pending handler posts deliver nothing.
                    if (t != null && t == task) {
                        t.release();
                        tasks.remove(e);
                    }
                }
            }
            copy.clear();
        } catch (Exception e) {
            // Any exception is logged and swallowed, so cancelling never throws to the caller.
            Logger.exception(e);
        }
    }

    // releases every task registered under the context's string as key
    public static void cancelByContext(Context context) {
        try {
            // Matches only entries whose key is exactly context.toString(), so callers must have
            // sent with that same string as the key.
            String k = context.toString();
            ArrayList<TaskEntry> copy = new ArrayList<TaskEntry>();
            copy.addAll(tasks);
            for (TaskEntry e : copy) {
                if(e!=null) {
                    String key = e.getKey();
                    if (key.equals(k)) {
                        HttpTask t = e.getTask();
                        t.release();
                        tasks.remove(e);
                    }
                }
            }
            copy.clear();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
