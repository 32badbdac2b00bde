package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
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

}
