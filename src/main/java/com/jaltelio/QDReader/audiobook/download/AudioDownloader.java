/*
 * Runs chapter downloads on a thread pool whose waiting tasks are ordered by request priority,
 * then by the order they were added. Each Task tries up to the policy's attempt count, streams the
 * response into a temporary file that is renamed only once the body is fully read, and reports
 * progress, completion or failure to the request's listener. The requests list holds every
 * unfinished request so cancelAll can flag it; the flag is checked between attempts, before each
 * block is written and before completion is reported.
 */
package com.jaltelio.QDReader.audiobook.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads audio chapters on a fixed number of threads, higher priority first, then in the order
 * added. A chapter is written to "&lt;destination&gt;/&lt;chapter id&gt;.tmp" and renamed to
 * "&lt;chapter id&gt;" when complete, so a partly downloaded file is never taken for a chapter.
 * Listeners are called on the download thread.
 */
public class AudioDownloader {

    private static final String TAG = "AudioDownloader";
    /**
     * Static, so it turns logging of failed attempts on or off for every downloader at once.
     */
    private static boolean debugEnabled;

    private final ExecutorService executor;
    private final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>();
    /**
     * Gives each task a rising number that breaks priority ties, first added first.
     */
    private final AtomicLong sequence = new AtomicLong();
    private final java.util.List<DownloadRequest> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private AudioDownloader(int threadCount) {
        // Core and maximum size are equal, so the pool never grows past threadCount; the first
        // threadCount tasks start at once on new threads and only later ones wait in the priority
        // queue.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS, queue);
    }

    public static AudioDownloader create(int threadCount) {
        // A count below 1 is raised to 1, so 0 or -3 still gives one thread.
        return new AudioDownloader(Math.max(1, threadCount));
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void add(final DownloadRequest request) {
        requests.add(request);
        executor.execute(new Task(request, sequence.incrementAndGet()));
    }

    /** Cancels every queued and running download; running ones stop at their next block. */
    public void cancelAll() {
        for (DownloadRequest request : requests) {
            request.cancelled = true;
        }
        requests.clear();
        // Queued tasks are dropped without running, so their listeners never hear about them;
        // running tasks see the flag and end in onDownloadFailed.
        queue.clear();
    }

    private final class Task implements Runnable, Comparable<Task> {
        final DownloadRequest request;
        final long order;

        Task(DownloadRequest request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public int compareTo(Task other) {
            // Higher ordinal sorts first: HIGH against NORMAL gives 1 - 2 = -1, so the HIGH task
            // is taken first.
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }

        @Override
        public void run() {
            DownloadPolicy policy = request.getDownloadPolicy() != null ? request.getDownloadPolicy() : new DefaultDownloadPolicy();
            // These defaults remain when the loop never runs: a request cancelled before its first
            // attempt fails with code -1 and message "cancelled".
            String error = "cancelled";
            int code = -1;
            for (int attempt = 0; attempt < policy.getMaxAttempts() && !request.cancelled; attempt++) {
                try {
                    download(policy.getTimeoutMillis());
                    requests.remove(request);
                    // A request cancelled after its file was fully written gets no callback at
                    // all.
                    if (request.getStatusListener() != null && !request.cancelled) {
                        request.getStatusListener().onDownloadComplete(request);
                    }
                    return;
                } catch (HttpStatusException e) {
                    // Only HTTP status failures set the code, and a later non-HTTP failure keeps
                    // it; with the default policy, three 404 answers end in
                    // onDownloadFailed(request, 404, "HTTP 404").
                    code = e.status;
                    error = e.getMessage();
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                    if (debugEnabled) {
                        Log.d(TAG, "attempt " + attempt + " failed: " + error);
                    }
                }
            }
            requests.remove(request);
            if (request.getStatusListener() != null) {
                request.getStatusListener().onDownloadFailed(request, code, error);
            }
        }

        private void download(int timeout) throws Exception {
            File dir = new File(request.getDestinationUri().getPath());
            dir.mkdirs();
            // The chapter id names the file; without a SongInfo the last path segment of the
            // source address does.
            String name = String.valueOf(request.getSongInfo() != null ? request.getSongInfo().getId() : request.getUri().getLastPathSegment());
            File tmp = new File(dir, name + ".tmp");
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            try {
                int status = conn.getResponseCode();
                if (status / 100 != 2) {
                    throw new HttpStatusException(status);
                }
                long total = conn.getContentLength();
                long done = 0;
                int lastProgress = -1;
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[16 * 1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        if (request.cancelled) {
                            throw new java.io.IOException("cancelled");
                        }
                        out.write(buf, 0, len);
                        done += len;
                        // Percent of the declared length: 16384 of 200000 bytes gives 8. An
                        // unknown length (-1) keeps it at 0, so the listener hears only once.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress && request.getStatusListener() != null) {
                            lastProgress = progress;
                            request.getStatusListener().onProgress(request, total, done, progress);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                File target = new File(dir, name);
                // The final name appears only after the whole body is written and the file closed;
                // a failed rename counts as a failed attempt.
                if (!tmp.renameTo(target)) {
                    throw new java.io.IOException("cannot rename " + tmp);
                }
            } finally {
                conn.disconnect();
                // Removes a partial temporary file after any failure; after a successful rename
                // the temporary file no longer exists.
                tmp.delete();
            }
        }
    }

    private static final class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
