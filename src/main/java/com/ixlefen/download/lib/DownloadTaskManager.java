/*
 * Downloads a package over HTTP on a background thread and sends its progress to a
 * DownloadListener, while the DownloadTask fields set in init drive the visit reports. init must
 * run before start. start picks the file, takes a fresh id and spawns the thread that runs
 * download. stop and delete act only on a matching id, through the volatile stopped flag the copy
 * loop polls.
 */
package com.ixlefen.download.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads one package to saveDir/apkName.apk and reports it as a {@link DownloadTask}.
 * A stopped download keeps its partial file and resumes from it on the next start.
 */
public class DownloadTaskManager extends DownloadTask {
    /**
     * Shared by every manager in the process, so ids from different starts never repeat; the first
     * is 1.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private String dirPath;
    private DownloadListener listener;
    /**
     * Both fields are volatile because start, stop and delete write them on the caller's thread
     * while the download thread reads them.
     */
    private volatile long taskId;
    private volatile boolean stopped;
    private File file;

    public void init(Context context, String dirPath, String packageName, int type, int objectId, long userId,
                     DownloadListener listener) {
        this.dirPath = dirPath;
        this.packageName = packageName;
        this.type = type;
        this.objectId = objectId;
        this.userId = userId;
        this.listener = listener;
    }

    /** Starts the download on its own thread; with resume, an existing partial file is continued. */
    public void start(String apkName, final String url, final boolean resume) {
        // A config with a saveDir takes precedence; otherwise dirPath from init is resolved under
        // external storage.
        File dir = config != null && config.saveDir != null ? new File(config.saveDir)
                : new File(Environment.getExternalStorageDirectory(), dirPath);
        file = new File(dir, apkName + ".apk");
        taskId = NEXT_ID.getAndIncrement();
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, resume);
            }
        }).start();
    }

    private void download(String url, boolean resume) {
        // Copied once, so every listener call of this run carries the id of the start that
        // launched it, even if start runs again.
        long id = taskId;
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            // With resume and an existing file of, say, 300000 bytes, the request asks for
            // "bytes=300000-"; otherwise done is 0 and the file is rewritten from the start.
            long done = resume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // 416 means the range starts at or past the end of the package, so the bytes already
            // on disk are reported as a finished download.
            if (code == 416 && done > 0) {
                // nothing left to fetch: the partial file is the whole package
                listener.onStart(id);
                listener.onComplete(id);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code);
            }
            // A 200 means the server ignored the Range header and is sending the whole body, so
            // the count restarts and the file is opened without append.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            // On a 206 the length covers only the remainder, so the bytes on disk are added:
            // 300000 kept plus 700000 sent gives 1000000.
            long total = done + conn.getContentLength();
            listener.onStart(id);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buf = new byte[8192];
                int n, last = -1;
                while ((n = in.read(buf)) != -1) {
                    // The flag is checked after each read, so a stop ends the loop at the next
                    // chunk without writing it; onPause replaces onComplete.
                    if (stopped) {
                        listener.onPause(id);
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    // For example, 500000 of 1000000 gives 50; the long arithmetic keeps large
                    // files from overflowing.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only a change of percent is reported, so there is at most one onProgress
                    // call per percent value.
                    if (progress != last) {
                        last = progress;
                        listener.onProgress(id, progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            listener.onComplete(id);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(id);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Stops the running download of this id; the partial file stays. */
    public void stop(int id) {
        // The id is compared after narrowing taskId to int. Any other id, such as one from an
        // earlier start, leaves the flag alone.
        if ((int) taskId == id) {
            stopped = true;
        }
    }

    /** Stops the download of this id and, when asked, removes its file. */
    public void delete(int id, boolean deleteFile) {
        stop(id);
        if (deleteFile && (int) taskId == id && file != null) {
            file.delete();
        }
    }
}
