/*
 * Loads one EPUB chapter and lays it out into pages. prepareChapter returns true only when
 * ChapterCacheManager already holds a layout for the chapter. Otherwise, if PageCache has no
 * EpubFile yet, a CoverDownloadThread opens the file in the background and posts message 2, which
 * dispatchMessage turns into a PageCache.loadPage call; if PageCache has the file, loadPage starts
 * at once. Results come back through the callback field: onItemReady builds and caches the layout,
 * onResult reports readiness, and onFailed and onFinish pass the cached page text to the listener.
 * setPageSize must run before a layout is built, because parseChapter casts and uses renderer.
 */
package com.jaltelio.QDReader.readerengine.content;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.epub.EpubFile;
import com.jaltelio.QDReader.readerengine.entity.chapter.ChapterPage;
import com.jaltelio.QDReader.readerengine.entity.epub.ContentElement;
import com.jaltelio.QDReader.readerengine.epubcache.PageCache;
import com.jaltelio.QDReader.readerengine.helper.ParagraphBuilder;
import com.jaltelio.QDReader.readerengine.pagination.EpubPageLayout;

import java.util.ArrayList;

public class ChapterLoader extends BaseLoader {
    /**
     * One callback is shared by every loadPage call this loader makes. The failure and finish
     * handlers read chapterIndex at call time, so they report the chapter most recently passed to
     * prepareChapter.
     */
    private ActionCallback callback = new ActionCallback() {
        @Override
        public void onSucceeded(String msg, long itemId) {
        }

        @Override
        public void onItemReady(ReviewPage reviewPage, long itemId) {
            // Lays out the chapter under the index the load started with, as reported in itemId.
            ChapterLoader.this.parseChapter(reviewPage.getPageTitle(), (int) itemId);
        }

        @Override
        public void onResult(boolean result) {
            ChapterLoader.this.notifyChapterReady();
        }

        @Override
        public void onFailed(String message, int code) {
            if (ChapterLoader.this.listener != null) {
                // Uses empty text when PageCache has no page for the current chapter.
                ChapterPage page = PageCache.getInstance(ChapterLoader.this.bookId).getPage(ChapterLoader.this.chapterIndex);
                String pageText = "";
                if (page != null) {
                    pageText = page.text;
                }
                ChapterLoader.this.listener.notifyError(message, code, (long) ChapterLoader.this.chapterIndex, pageText);
            }
        }

        @Override
        public void onFinish() {
            if (ChapterLoader.this.listener != null) {
                ChapterPage page = PageCache.getInstance(ChapterLoader.this.bookId).getPage(ChapterLoader.this.chapterIndex);
                String pageText = "";
                if (page != null) {
                    pageText = page.text;
                }
                ChapterLoader.this.listener.notifyChapter(0L, pageText);
            }
        }
    };
    /**
     * Set either from PageCache in prepareChapter or by CoverDownloadThread on its own thread.
     * parseChapter hands it to the renderer as the resource provider.
     */
    EpubFile epubFile;
    /**
     * The chapter id from the latest prepareChapter, narrowed to int; used for page lookups in
     * error and finish reports.
     */
    int chapterIndex;

    public ChapterLoader(ShelfBookItem shelfBookItem) {
        super(shelfBookItem);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean dispatchMessage(Message message) {
        switch (message.what) {
            // Message 1 comes from CoverDownloadThread when the book file is missing. It is
            // reported as error -20000 for chapter 0, and it counts as handled even when no
            // listener is set.
            case 1:
                if (this.listener != null) {
                    this.listener.notifyError(ErrorCode.getResultMessage(-20000), -20000, 0L, null);
                    return true;
                }
                return true;
            // Message 2 arrives after the EpubFile is opened and registered in PageCache; arg1
            // carries the chapter index to load.
            case 2:
                PageCache.getInstance(this.bookId).loadPage(message.arg1, this.callback, this.handler);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setPageSize(int width, int height) {
        // Each call replaces the renderer, so layouts built afterwards use the new size.
        this.renderer = new EpubPageLayout(width, height);
    }

    @Override
    public boolean prepareChapter(long chapterId, boolean rebuild) {
        this.chapterIndex = (int) chapterId;
        // Whether PageCache already has the EpubFile decides the path: without it, the file must
        // first be opened on a background thread.
        this.epubFile = PageCache.getInstance(this.bookId).getChapter();
        if (this.epubFile == null) {
            // Returns false right away; readiness arrives later through message 2, the page load
            // and the callback.
            new CoverDownloadThread(this, (int) chapterId).start();
        } else if (ChapterCacheManager.getInstance().getLayout(chapterId, this.bookId) == null) {
            PageCache.getInstance(this.bookId).loadPage((int) chapterId, this.callback, this.handler);
        } else {
            // Only a layout already in the cache makes the chapter ready now.
            return true;
        }
        return false;
    }

    public void notifyChapterReady() {
        if (this.listener != null) {
            this.listener.notifyReady(this.chapterIndex);
        }
    }

    @Override
    public void release() {
        if (this.handler != null) {
            // A null token removes every pending message and runnable, so a late message 2 from
            // the background thread no longer starts a load.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Rebuilds the layout for chapter i. It drops any cached layout, builds content elements from
     * the single title string, and points the EpubPageLayout renderer at them and at epubFile. It
     * then lays out pages with the cached page text (empty if there is none) and stores the
     * result. The casts need setPageSize to have created an EpubPageLayout first.
     */
    private void parseChapter(String str, int i) {
        ChapterCacheManager.getInstance().removeLayout(i, this.bookId);
        ChapterLayout chapterLayout = new ChapterLayout();
        chapterLayout.setChapterId((long) i);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(str);
        ArrayList<ContentElement> build = ParagraphBuilder.build(arrayList);
        ((EpubPageLayout) this.renderer).setImageEntries(build);
        ((EpubPageLayout) this.renderer).setResourceProvider(this.epubFile);
        ChapterPage page = PageCache.getInstance(this.bookId).getPage(i);
        String pageText = "";
        if (page != null) {
            pageText = page.text;
        }
        chapterLayout.setPages(this.renderer.layoutPages(null, i, pageText));
        ChapterCacheManager.getInstance().putLayout(i, this.bookId, chapterLayout);
    }
}
