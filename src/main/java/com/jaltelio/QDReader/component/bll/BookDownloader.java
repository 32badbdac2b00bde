/*
 * Downloads a book's file and key file on worker threads and reports progress and outcome to a
 * ProgressCallback on the main thread. download and refresh submit DownloadTask or
 * RefreshDownloadTask to ThreadPool. Those tasks call loadBookInfo or downloadTrial, which query
 * BookApi3 and hand a usable URL to startDownload. Every result travels as a Message to handler,
 * whose what code picks the callback method. The static downloading map, keyed by book id, blocks
 * a second startDownload for a book while one is in flight, and isDownloading reads the same map.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Message;

import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.payload.TimedPayload;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BookDownloader {
    /**
     * Built on MainHandler, so handleMessage runs on the main thread whichever pool thread sent
     * the message. 627 with arg1 1 posts TimedPayload(151) on EventBus, and any other 627 calls
     * onResult(false). 628 calls onProgress(total, loaded). 619 unpacks a PackInfo into
     * onSucceeded. 618 calls onFailed(text, code). 620 calls onFailed with the -10016 message. 629
     * calls onCancel. A code with no branch reaches no callback.
     */
    MainHandler handler = new MainHandler(this) {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (msg.what == 627) {
                if (msg.arg1 == 1) {
                    EventBus.getInstance().post(new TimedPayload(151));
                } else if (BookDownloader.this.callback != null) {
                    BookDownloader.this.callback.onResult(false);
                }
            } else if (msg.what == 628) {
                if (BookDownloader.this.callback != null) {
                    BookDownloader.this.callback.onProgress(msg.arg1, msg.arg2);
                }
            } else if (msg.what == 619) {
                if (BookDownloader.this.callback != null && msg.obj != null && (msg.obj instanceof PackInfo)) {
                    PackInfo pack = (PackInfo) msg.obj;
                    BookDownloader.this.callback.onSucceeded(pack.getUrl(), pack.getTimestamp());
                }
            } else if (msg.what == 618) {
                if (BookDownloader.this.callback != null) {
                    // toString is called with no null check, so each 618 message must set obj.
                    String str = msg.obj.toString();
                    BookDownloader.this.callback.onFailed(str, msg.arg1);
                }
            } else if (msg.what == 620) {
                if (BookDownloader.this.callback != null) {
                    BookDownloader.this.callback.onFailed(ErrorCode.getResultMessage(-10016), -10016);
                }
            } else if (msg.what == 629 && BookDownloader.this.callback != null) {
                BookDownloader.this.callback.onCancel();
            }
            // Runs after every message, including progress ones, not only final results.
            BookDownloader.this.busy = false;
        }
    };
    /**
     * Set by download and refresh and read by markStarted.
     */
    private boolean running;
    /**
     * lastProgress and progress hold whole percentages, used only to throttle progress messages in
     * startDownload.
     */
    int lastProgress;
    boolean busy;
    long bookId;
    ProgressCallback callback;
    int threadPriority;
    private long chapterId;
    /**
     * Captured at construction, and both tasks do nothing if the logged-in user id has changed by
     * the time they run.
     */
    long creatorUserId;
    int progress;
    /**
     * Read once at construction, so a later change in ChapterListManager is not seen by this
     * instance.
     */
    boolean offline;
    boolean notifyOnAuthError = true;
    /**
     * Shared by all instances. A value of true means a download for that book id is in flight.
     * Entries are set back to false but never removed.
     */
    static ConcurrentHashMap<Long, Boolean> downloading = new ConcurrentHashMap<>();
    /**
     * sLastBookId and sStarted are static and shared by every instance; sStarted is reset whenever
     * a downloader is built for a different book.
     */
    private static long sLastBookId = 0;
    private static boolean sStarted = false;
    int errorCode;

    public BookDownloader(long bookId, long chapterId, boolean notifyOnAuthError, ProgressCallback callback) {
        // Defaults to thread priority 1.
        this(1, bookId, chapterId, notifyOnAuthError, callback);
    }

    public BookDownloader(int threadPriority, long bookId, long chapterId, boolean notifyOnAuthError, ProgressCallback callback) {
        this.threadPriority = 1;
        this.threadPriority = threadPriority;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.callback = callback;
        this.notifyOnAuthError = notifyOnAuthError;
        this.offline = ChapterListManager.getInstance(this.bookId, true).isOffline();
        // Example: building for book 5 after book 7 resets sStarted, while building for book 5
        // again keeps it.
        if (sLastBookId != this.bookId) {
            sLastBookId = this.bookId;
            sStarted = false;
        }
        this.creatorUserId = QDUserManager.getInstance().getUserId();
    }

    /**
     * isExperience is passed on as DownloadTask's persist flag, and loadBookInfo uses it to pick
     * the trial path when Result is 0.
     */
    public void download(boolean force, boolean retry, boolean isExperience) {
        this.running = true;
        ThreadPool.getInstance(this.threadPriority).submit(new DownloadTask(this, force, retry, isExperience));
    }

    public void refresh(boolean force) {
        this.running = true;
        ThreadPool.getInstance(this.threadPriority).submit(new RefreshDownloadTask(this, force));
    }

    /**
     * The directory is per book and current user and is created if missing. fileType 2 gives
     * "<dir>/42.qteb" for book 42, and 3 gives "<dir>/42.trial". Any other type returns the empty
     * path.
     */
    public static String getBookFilePath(int fileType, long bookId) {
        String path = "";
        String directory = PathConfig.getBookPath(bookId, QDUserManager.getInstance().getUserId());
        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (fileType == 2) {
            return String.valueOf(file.getAbsolutePath()) + "/" + bookId + ".qteb";
        }
        if (fileType == 3) {
            return String.valueOf(file.getAbsolutePath()) + "/" + bookId + ".trial";
        }
        return path;
    }

    /**
     * The key file sits beside the book file in the same per-user directory, for example
     * "<dir>/42.ks".
     */
    public static String getKsFilePath(long bookId) {
        String directory = PathConfig.getBookPath(bookId, QDUserManager.getInstance().getUserId());
        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return String.valueOf(file.getAbsolutePath()) + "/" + bookId + ".ks";
    }

    /**
     * Sets the shared flag only while this instance has been started through download or refresh.
     */
    final void markStarted() {
        if (!sStarted && this.running) {
            sStarted = true;
        }
    }

    /**
     * Blocking, and called from a pool thread. A null or failed response sends 618 with -10017,
     * and a response with no JSON sends 618 with the server's error text. Result 401 on a first
     * try puts the book on the shelf and runs the full download. Result 0 runs the trial download
     * when isExperience is set. Otherwise it sends 619 with a PackInfo of the response text and
     * chapterId. Any other Result sends 618 with the Message field.
     */
    final void loadBookInfo(boolean force, boolean retry, boolean isExperience) {
        QDHttpResp resp = BookApi3.getBookInfo(this.bookId);
        if (resp != null && resp.isSuccess()) {
            JSONObject response = resp.getJson();
            if (response == null) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = resp.getErrorMessage();
                msg.arg1 = resp.getCode();
                this.handler.sendMessage(msg);
            } else if (response.optInt("Result") == 401 && !retry) {
                addToShelfIfMissing();
                downloadFull(force);
            } else if (response.optInt("Result") == 0) {
                if (isExperience) {
                    downloadTrial(force);
                } else {
                    Message msg2 = new Message();
                    msg2.what = 619;
                    msg2.obj = new PackInfo(this, response.toString(), this.chapterId);
                    msg2.arg1 = resp.getCode();
                    this.handler.sendMessage(msg2);
                }
            } else {
                Message msg3 = new Message();
                msg3.what = 618;
                msg3.obj = response.optString("Message");
                msg3.arg1 = resp.getCode();
                this.handler.sendMessage(msg3);
            }
        } else {
            Message msg4 = new Message();
            msg4.what = 618;
            msg4.obj = ErrorCode.getResultMessage(-10017);
            msg4.arg1 = -10017;
            this.handler.sendMessage(msg4);
        }
    }

    /**
     * Asks getBookStatus for Data.Url, and a non-empty URL starts a type 1 download into the
     * .trial file. force becomes startDownload's notifyResult.
     */
    public void downloadTrial(boolean force) {
        boolean handled = false;
        QDHttpResp resp = BookApi3.getBookStatus(this.bookId);
        if (resp.isSuccess()) {
            JSONObject response = resp.getJson();
            if (response.optInt("Result", -1) == 0 && response.optJSONObject("Data") != null) {
                String url = response.optJSONObject("Data").optString("Url");
                if (!StringUtil.isEmpty(url)) {
                    handled = true;
                    startDownload(url, getBookFilePath(3, this.bookId), 1, force);
                }
            }
        }
        // Fallback order matters. With notifyOnAuthError set, a 401 or 403 wins first. A body
        // whose Result is -97 then sends 620. An unparsable body or any other Result ends in the
        // generic 618 carrying the HTTP code.
        if (!handled) {
            if (this.notifyOnAuthError && (resp.getCode() == 401 || resp.getCode() == 403)) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10017);
                msg.arg1 = -10017;
                this.handler.sendMessage(msg);
                return;
            }
            if (resp.getData() != null) {
                try {
                    JSONObject json = new JSONObject(resp.getData());
                    if (json.optInt("Result", -1) == -97) {
                        this.handler.sendEmptyMessage(620);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Message msg2 = new Message();
            msg2.what = 618;
            msg2.obj = ErrorCode.getResultMessage(this.errorCode);
            msg2.arg1 = resp.getCode();
            this.handler.sendMessage(msg2);
        }
    }

    /**
     * Same flow as downloadTrial, but it asks getBookPrivilege and writes a type 0 download into
     * the .qteb file.
     */
    private void downloadFull(boolean force) {
        boolean handled = false;
        QDHttpResp resp = BookApi3.getBookPrivilege(this.bookId);
        if (resp.isSuccess()) {
            JSONObject response = resp.getJson();
            if (response.optInt("Result", -1) == 0 && response.optJSONObject("Data") != null) {
                String url = response.optJSONObject("Data").optString("Url");
                if (!StringUtil.isEmpty(url)) {
                    handled = true;
                    startDownload(url, getBookFilePath(2, this.bookId), 0, force);
                }
            }
        }
        if (!handled) {
            if (this.notifyOnAuthError && (resp.getCode() == 401 || resp.getCode() == 403)) {
                Message msg = new Message();
                msg.what = 618;
                msg.obj = ErrorCode.getResultMessage(-10017);
                msg.arg1 = -10017;
                this.handler.sendMessage(msg);
                return;
            }
            if (resp.getData() != null) {
                try {
                    JSONObject json = new JSONObject(resp.getData());
                    if (json.optInt("Result", -1) == -97) {
                        this.handler.sendEmptyMessage(620);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Message msg2 = new Message();
            msg2.what = 618;
            msg2.obj = ErrorCode.getResultMessage(this.errorCode);
            msg2.arg1 = resp.getCode();
            this.handler.sendMessage(msg2);
        }
    }

    /**
     * put returns the previous flag, so the download runs only when the book had no entry or
     * false. A second call while one is in flight returns with no message sent.
     */
    private void startDownload(String url, final String localPath, final int type, final boolean notifyResult) {
        Boolean previous = downloading.put(Long.valueOf(this.bookId), true);
        if (previous == null || !previous.booleanValue()) {
            this.lastProgress = 0;
            this.progress = 0;
            this.handler.sendEmptyMessage(629);
            BookApi3.downloadToPath(url, localPath, new HttpCallback() {
                @Override // com.jaltelio.QDReader.framework.network.qd.HttpCallback
                public void onProgress(long total, long loaded) {
                    BookDownloader.this.lastProgress = BookDownloader.this.progress;
                    BookDownloader.this.progress = (int) ((100 * loaded) / total);
                    if (BookDownloader.this.lastProgress != BookDownloader.this.progress) {
                        Message msg = new Message();
                        msg.what = 628;
                        msg.arg1 = (int) total;
                        msg.arg2 = (int) loaded;
                        BookDownloader.this.handler.sendMessage(msg);
                    }
                }

                @Override // com.jaltelio.QDReader.framework.network.qd.HttpCallback
                public void onSuccess(QDHttpResp resp) {
                    // The follow-up is another blocking request, so it is moved back onto the pool
                    // instead of running in the HTTP callback.
                    ThreadPool.getInstance(BookDownloader.this.threadPriority).submit(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            String ksPath = BookDownloader.getKsFilePath(BookDownloader.this.bookId);
                            // Fetches the .ks key file with the same type as the book file.
                            QDHttpResp resp2 = BookApi3.getTrialChapter(BookDownloader.this.bookId, ksPath, type);
                            if (resp2.isSuccess()) {
                                BookDownloader.this.markStarted();
                                boolean updated = BookShelfManager.getInstance().updateFilePath(BookDownloader.this.bookId, localPath);
                                // With notifyResult, a successful shelf path update sends 627 with
                                // arg1 1, which posts the EventBus event. A failed update sends
                                // 618. Without notifyResult, a plain 627 with arg1 0 makes the
                                // handler call onResult(false).
                                if (notifyResult) {
                                    if (updated) {
                                        Message msg = new Message();
                                        msg.what = 627;
                                        msg.arg1 = notifyResult ? 1 : 0;
                                        BookDownloader.this.handler.sendMessage(msg);
                                    } else {
                                        Message msg2 = new Message();
                                        msg2.what = 618;
                                        msg2.obj = ErrorCode.getResultMessage(BookDownloader.this.errorCode);
                                        msg2.arg1 = resp2.getCode();
                                        BookDownloader.this.handler.sendMessage(msg2);
                                    }
                                } else {
                                    BookDownloader.this.handler.sendEmptyMessage(627);
                                }
                            } else {
                                // A failed key fetch deletes both the book file and the key file,
                                // so no half-usable pair is left behind.
                                FileUtil.deleteFile(localPath);
                                FileUtil.deleteFile(ksPath);
                                Message msg3 = new Message();
                                msg3.what = 618;
                                msg3.obj = ErrorCode.getResultMessage(BookDownloader.this.errorCode);
                                msg3.arg1 = resp2.getCode();
                                BookDownloader.this.handler.sendMessage(msg3);
                            }
                            // Cleared after every outcome of the follow-up, so a later download of
                            // this book can start.
                            BookDownloader.downloading.put(Long.valueOf(BookDownloader.this.bookId), false);
                        }
                    });
                }

                @Override // com.jaltelio.QDReader.framework.network.qd.HttpCallback
                public void onFailure(QDHttpResp resp) {
                    Message msg = new Message();
                    msg.what = 618;
                    msg.obj = ErrorCode.getResultMessage(BookDownloader.this.errorCode);
                    msg.arg1 = resp.getCode();
                    BookDownloader.this.handler.sendMessage(msg);
                    // A failed file download also clears the flag so the book can be retried.
                    BookDownloader.downloading.put(Long.valueOf(BookDownloader.this.bookId), false);
                }
            });
        }
    }

    /**
     * An id that was never downloaded has no entry and gives false, as does an entry set back to
     * false.
     */
    public static boolean isDownloading(long bookId) {
        if (!downloading.containsKey(Long.valueOf(bookId)) || !downloading.get(Long.valueOf(bookId)).booleanValue()) {
            return false;
        }
        return true;
    }

    /**
     * Adds the book only when a local ShelfBookItem record exists; otherwise nothing changes.
     */
    private void addToShelfIfMissing() {
        // A book already on the shelf is left untouched.
        if (!BookShelfManager.getInstance().isOnShelf(this.bookId)) {
            ShelfBookItem info = BookShelfManager.getInstance().findBookByBookId(this.bookId);
            if (info != null) {
                BookShelfManager.getInstance().addBookWithSync(info, false, false);
            }
        }
    }
}
