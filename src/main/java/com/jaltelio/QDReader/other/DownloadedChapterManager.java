/*
 * Loads a book's chapter list on a worker thread, marks which chapters have files on disk and
 * which are VIP, and hands the filtered list to a ChapterListListener through handler posts. start
 * stores the book, listener and refresh flag in the singleton's fields, and fetchChapters and the
 * download callback both read those fields later. When the list is empty and a refresh is
 * requested, a book download is started instead, and a later onChapterUpdated with result 0 runs
 * the fetch again. markPurchasedChapters separately applies a parsed price response to a list that
 * is already loaded.
 */
package com.jaltelio.QDReader.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.parser.ChapterPriceParser;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;

public class DownloadedChapterManager implements Handler.Callback {
    /**
     * Single shared instance from getInstance; every field below belongs to it, so a second start
     * call replaces the book and listener seen by any load still pending.
     */
    private static DownloadedChapterManager instance;
    /**
     * Carries the listener calls that fetchChapters posts as Runnables; posted Runnables run
     * directly and do not reach handleMessage.
     */
    WeakCallbackHandler handler = new WeakCallbackHandler(this);
    long bookId;
    ChapterListListener listener;
    boolean forceRefresh;
    /**
     * Chapter ids taken from file names in the book directory; cleared and refilled by each fetch.
     */
    ArrayList<String> downloadedChapterIds = new ArrayList<>();
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unconsumed, so the Handler falls back to its own
        // handling.
        return false;
    }

    private DownloadedChapterManager() {
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Creates the singleton on the first call and returns that same object afterwards.
     */
    public static DownloadedChapterManager getInstance() {
        if (instance == null) {
            instance = new DownloadedChapterManager();
        }
        return instance;
    }

    /**
     * The queued task reads bookId and listener from these fields when it runs, not when it is
     * queued, so calling start again before it runs changes what it loads and whom it reports to.
     */
    public void start(long bookId, boolean forceRefresh, ChapterListListener listener) {
        this.bookId = bookId;
        this.listener = listener;
        this.forceRefresh = forceRefresh;
        fetchChapters(forceRefresh);
    }

    /**
     * Submits the load to ThreadPool.getInstance(0) and returns at once; the listener hears back
     * only through handler posts, or not at all here when the list is empty and refresh is true.
     */
    private void fetchChapters(final boolean refresh) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that ids from an earlier run do not mark chapters of this one.
                downloadedChapterIds.clear();
                ArrayList<ChapterInfo> volumeList = new ArrayList<>();
                ChapterListManager chapterListManager = ChapterListManager.getInstance(bookId, true);
                final ArrayList<ChapterInfo> allChapterInfoList = chapterListManager.getChapters();
                // With no chapters, a refresh starts a book download and reports nothing now;
                // without a refresh, onNoData is posted.
                if (allChapterInfoList == null || allChapterInfoList.size() == 0) {
                    if (refresh) {
                        QDBookDownloadManager.getInstance().startBookDownloadThread(bookId, false);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNoData();
                            }
                        });
                    }
                } else {
                    int tmpSize = allChapterInfoList.size();
                    // The directory path depends on both the book id and the current user id.
                    File dir = new File(PathConfig.getBookPath(bookId, QDUserManager.getInstance().getUserId()));
                    if (dir.exists()) {
                        String[] names = dir.list();
                        if (names != null) {
                            for (String name : names) {
                                // Strips the .cc and .qd extensions, so a file named 12345.qd
                                // yields the id 12345, which is then compared below with
                                // String.valueOf(chapterId).
                                downloadedChapterIds.add(name.replace(".cc", "").replace(".qd", ""));
                            }
                        }
                    }
                    for (int i = 0; i < tmpSize; i++) {
                        ChapterInfo tmpChapterInfo = allChapterInfoList.get(i);
                        // Sets the flag on each ChapterInfo object itself, so anyone holding the
                        // same objects sees the change.
                        tmpChapterInfo.isDownloaded = downloadedChapterIds.contains(String.valueOf(tmpChapterInfo.chapterId));

                        // Sets isLocked only when vipFlag is 1; otherwise the existing value is
                        // kept.
                        if (tmpChapterInfo.vipFlag == 1) {
                            tmpChapterInfo.isLocked = true;
                        }
                        // Chapters with id -10000 are left out of the result, even though their
                        // flags above were still set.
                        if (tmpChapterInfo.chapterId != -10000) {
                            volumeList.add(tmpChapterInfo);
                        }
                    }

                    final ArrayList<ChapterInfo> result = volumeList;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataLoaded(result);
                        }
                    });
                }
            }
        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * Only onChapterUpdated reacts; the other download events do nothing.
     */
    private QDBookDownloadCallback downloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void onDownloadStarted(long bookId) {

        }

        @Override
        protected void onDownloadProgress(long bookId, int progress) {

        }

        @Override
        protected void onDownloadFinished(long bookId) {

        }

        @Override
        protected void onDownloadError(long bookId, int errCode, String errMsg) {

        }

        @Override
        protected void onChapterUpdated(long bookId, int result) {
            // Ignores updates for any book other than the one last passed to start.
            if (bookId == DownloadedChapterManager.this.bookId) {
                // Result 0 reloads with the stored refresh flag, which with refresh true and a
                // still-empty list starts another download; -20020 is ignored; any other value
                // calls onNoData directly on the thread delivering this event, not through
                // handler.
                if (result == 0) {
                    fetchChapters(forceRefresh);
                } else if (result != -20020) {
                    listener.onNoData();
                }
            }
        }
    };

    /**
     * Hands the context to downloadCallback.register; unregister makes the matching call with the
     * same context.
     */
    public void register(Context context) {
        downloadCallback.register(context);
    }

    public void unregister(Context context) {
        downloadCallback.unregister(context);
    }

    /**
     * Updates list in place. A chapter whose chapterId appears in the parsed map becomes locked
     * and takes that entry's price, status and level, and every other chapter is unlocked. For
     * example, a response listing only chapter 7 locks 7 and unlocks all the rest, including
     * chapters that fetchChapters had locked by vipFlag. A null map or an empty list changes
     * nothing, but list itself must be non-null because its size is read.
     */
    public void markPurchasedChapters(long bookId, String jsonStr, ArrayList<ChapterInfo> list) {
        // The timestamps logged before and after let the log show how long parsing and marking
        // took.
        Logger.d("ChapterInstance_resoveUnbuyChapter:" + System.currentTimeMillis());
        ChapterPriceParser parser = new ChapterPriceParser();
        parser.parse(jsonStr);

        android.support.v4.util.LongSparseArray<ChapterInfo> qList = parser.getChaptersById();// 获取到的是未购买的章节列表
        if ((qList != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                ChapterInfo chapterInfo = list.get(i);
                ChapterInfo unbuy = qList.get(chapterInfo.chapterId);
                if (unbuy != null) {
                    chapterInfo.isLocked = true;
                    chapterInfo.price = unbuy.price;
                    chapterInfo.status = unbuy.status;
                    chapterInfo.level = unbuy.level;
                } else {
                    chapterInfo.isLocked = false;
                }
            }


        }
        Logger.d("ChapterInstance_resoveUnbuyChapter-RETURN:" + System.currentTimeMillis());
    }
}
