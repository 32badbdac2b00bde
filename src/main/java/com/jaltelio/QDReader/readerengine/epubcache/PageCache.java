package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.epub.EpubFile;
import com.jaltelio.QDReader.readerengine.entity.chapter.ChapterPage;

import java.util.ArrayList;

/**
 * Holds one chapter at a time. Asking for a different chapter id replaces the instance, so the
 * loaded chapter and its pages are dropped.
 */
public class PageCache {

    private static PageCache instance;
    private static long chapterId;
    EpubFile chapter;
    ArrayList<ChapterPage> pages;

    private PageCache(long ChapterId) {
        chapterId = ChapterId;
        chapter = null;
        pages = new ArrayList<>();
    }

    public static PageCache getInstance(long ChapterId) {
        // The id is static, so it always names the chapter of the current instance.
        if ((instance == null) || (chapterId != ChapterId)) {
            instance = new PageCache(ChapterId);
        }
        return instance;
    }

    public void setEpubFile(EpubFile content) {
        // The chapter is assigned before getPages runs. If getPages throws, chapter holds the new
        // content while pages still holds the old list.
        try {
            chapter = content;
            pages = chapter.getPages();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void loadPage(int index, ActionCallback callback, WeakCallbackHandler handler) {
        // onFinish is posted before the load task is even submitted, so it can arrive before the
        // page result.
        if (callback != null) {
            handler.post(new FinishCallbackTask(this, callback));
        }
        ThreadPool.getInstance(0).submit(new LoadPageTask(this, index, handler, callback));
    }

    public ArrayList<ChapterPage> getPages() {
        return pages;
    }

    public ChapterPage getPage(int index) {
        // Out-of-range and negative indexes return null rather than throwing.
        if ((pages == null || index < 0 || index >= pages.size())) {
            return null;
        }
        return pages.get(index);
    }

    public int getPageCount() {
        if (pages == null) {
            return 0;
        }
        return pages.size();
    }

    public EpubFile getChapter() {
        return chapter;
    }

    private volatile boolean stop;
    private boolean loading;

    /**
     * Set by stopLoading; a load started after it stops at the next chapter.
     */
    public boolean isStop() {
        return stop;
    }

    public void stopLoading(boolean stop) {
        this.stop = stop;
    }

    /**
     * For a typeset (QD) EPUB, whose instance is keyed by book id: hands every chapter of the book
     * that has no cached layout (all of them with force) to callback.onItemReady on this thread, in
     * order, so the content provider lays each out. Returns -20000 when the book has no chapters,
     * else 0. A load started with stop set ends early.
     */
    public int loadPages(boolean force, ActionCallback callback, WeakCallbackHandler handler, boolean stop) {
        synchronized (this) {
            loading = true;
        }
        try {
            int count = EpubCache.getInstance(chapterId).getChapterCount();
            if (count == 0) {
                return -20000;
            }
            for (int i = 0; i < count && !(stop && this.stop); i++) {
                if (force || ChapterCacheManager.getInstance().getLayout(i, chapterId) == null) {
                    callback.onItemReady(new ReviewPage(), i);
                }
            }
            return 0;
        } finally {
            synchronized (this) {
                loading = false;
                notifyAll();
            }
        }
    }

    /**
     * Waits for a load in progress to end, then reports the result to callback.
     */
    public void waitForLoad(ActionCallback callback) {
        synchronized (this) {
            while (loading) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.exception(e);
                    break;
                }
            }
        }
        if (callback != null) {
            callback.onResult(true);
        }
    }

}
