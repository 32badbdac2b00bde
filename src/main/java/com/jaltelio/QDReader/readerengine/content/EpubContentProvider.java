/*
 * Serves EPUB chapters to the reader by asking the per-book EpubCache to load a chapter and
 * storing each result as a ChapterLayout in ChapterCacheManager, keyed by chapter index and book
 * id. prepareChapter returns true only when a layout is already cached; otherwise loading runs
 * asynchronously and the outcome comes back through loadCallback. When the book model is missing
 * or invalid, an EpubParseThread opens the book off the calling thread and posts numbered
 * messages, which dispatchMessage turns into download, load, finish and error steps. The callbacks
 * read the shared chapterIndex, so their names and errors follow the chapter of the latest
 * prepareChapter call.
 */
package com.jaltelio.QDReader.readerengine.content;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.BookPage;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.readerengine.pagination.EpubPageProvider;

import java.util.Vector;

import format.epub.EpubCallback;

public class EpubContentProvider extends BaseLoader implements EpubCallback {
    /**
     * Index of the chapter last passed to prepareChapter; message 1 and every loadCallback name
     * lookup use it.
     */
    int chapterIndex;

    public EpubContentProvider(ShelfBookItem bookInfo) {
        super(bookInfo);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        // Message codes come from EpubParseThread: 5 is posted first, then exactly one of 1 (no
        // file), 7 (open failed) or 2 (opened, carrying the chapter in arg1).
        switch (msg.what) {
            case 1:
                // No file on disk, so the current chapter is fetched through downloadChapter
                // instead of being read locally.
                EpubCache.getInstance(bookId).downloadChapter(chapterIndex, loadCallback, handler);
                return true;
            case 2:
                int tIndex = msg.arg1;
                EpubCache.getInstance(bookId).loadChapter(tIndex, loadCallback, handler);
                return true;
            case 5:
                loadCallback.onFinish();
                return true;
            case 6:
                // msg.obj must be an Integer here, or the cast throws.
                Logger.d("QDEpubContentProvider", "openEbupBook progress:" + ((Integer) msg.obj).intValue());
                return true;
            case 7:
                // arg2 holds openBook's non-zero result: -3 maps to -20074, 1 to -20075, and any
                // other value keeps -20073.
                int codeResult = -20073;
                int opResult = msg.arg2;
                if (opResult == -3) {
                    codeResult = -20074;
                } else if (opResult == 1) {
                    codeResult = -20075;
                }
                if (listener != null) {
                    listener.notifyError(ErrorCode.getResultMessage(codeResult), codeResult, 0, null);
                }
                return true;
        }
        return false;
    }

    /**
     * Receives EpubCache results and turns them into cached layouts and listener notifications,
     * each reported against chapterIndex.
     */
    private ProgressCallback loadCallback = new ProgressCallback() {

        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                // A cancelled load is reported as chapter id -111 with an empty name.
                listener.notifyChapter(-111L, "");
            }
        }

        @Override
        public void onProgress(long position, long total) {
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                ReadingRange chapter = EpubCache.getInstance(bookId).getChapter(chapterIndex);
                String chapterName = chapter == null ? "" : chapter.chapterName;
                long chapter_index = 0;
                listener.notifyChapter(chapter_index, chapterName);
            }
        }

        @Override
        public void onItemReady(ReviewPage data, long id) {
            // The page data is ignored; the layout is rebuilt by the renderer for the given id.
            buildErrorPage(null, (int) id);
        }

        @Override
        public void onResult(boolean result) {
            // Readiness is reported for chapterIndex, not for the id of the loaded item.
            notifyChapterReady();
        }

        @Override
        public void onFailed(String content, int id) {
            if (listener != null) {
                ReadingRange chapter = EpubCache.getInstance(bookId).getChapter(chapterIndex);
                String chapterName = chapter == null ? "" : chapter.chapterName;
                listener.notifyError(content, id, chapterIndex, chapterName);
            }
        }

        @Override
        public void onSucceeded(String content, long id) {
            buildBuyPage(content, (int) id);
        }
    };

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void setPageSize(int width, int height) {
        // A new renderer is built on every size change, so layouts made at the old size stay in
        // ChapterCacheManager until replaced.
        renderer = new EpubPageProvider(width, height);
        ((EpubPageProvider) renderer).setChapterId(bookId);
    }

    @Override
    public boolean prepareChapter(long chapterId, boolean rebuild) {
        boolean isReady = false;
        chapterIndex = (int) chapterId;
        // A usable book model lets the chapter load directly; otherwise the cache is recycled and
        // the book is parsed again on a new thread, which later posts message 2 to load this
        // chapter.
        if ((EpubCache.getInstance(bookId).getBookModel() != null) && (EpubCache.getInstance(bookId).getBookModel().isValid())) {
            ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(chapterId, bookId);
            if (layout == null) {
                EpubCache.getInstance(bookId).loadChapter((int) chapterId, loadCallback, handler);
            } else {
                isReady = true;
            }
        } else {
            Logger.e("QDEpub", "解析Epub文件");
            EpubCache.getInstance(bookId).recycle();
            new EpubParseThread(this, (int) chapterId).start();
        }
        return isReady;
    }

    /**
     * Returns true when the layout is already cached; otherwise it starts preloadChapter and
     * returns false, and it returns false without preloading while no book model exists.
     */
    public boolean isChapterReady(long chapterId) {
        boolean reload = false;
        if (EpubCache.getInstance(bookId).getBookModel() != null) {
            ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(chapterId, bookId);
            if (layout == null) {
                EpubCache.getInstance(bookId).preloadChapter((int) chapterId, loadCallback);
            } else {
                reload = true;
            }
        }
        return reload;
    }

    public void notifyChapterReady() {
        if (listener != null) {
            listener.notifyReady(chapterIndex);
        }
    }

    /**
     * Lays out the chapter through the renderer and caches the result, replacing any earlier
     * layout for this index. Only when layout yields no pages, or the first page's book info holds
     * no pages, is the list replaced by a single error page. The first page is cast to BookPage,
     * so the renderer must return BookPage instances.
     */
    public void buildErrorPage(String result, int index) {
        ChapterCacheManager.getInstance().removeLayout(index, bookId);
        ReadingRange chapter = EpubCache.getInstance(bookId).getChapter(index);
        String chapterName = chapter == null ? "" : chapter.chapterName;
        Vector<RichPage> pages = renderer.layoutPages(null, index, chapterName);
        boolean error = false;
        if (pages == null || pages.size() == 0) {
            error = true;
        } else if (((BookPage) pages.get(0)).getBookInfo() == null || ((BookPage)pages.get(0)).getBookInfo().getPages() == null || ((BookPage)pages.get(0)).getBookInfo().getPages().size() == 0){
            error = true;
            pages.clear();
        }
        if (error) {
            if (pages == null) {
                // layoutPages may return null, so a list is created before the error page is
                // added.
                pages = new Vector<>();
            }
            RichPage page = new RichPage();
            page.setChapterName(chapterName);
            page.setTimestamp(index);
            page.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
            page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
            page.setUrl(ErrorCode.getResultMessage(-10015));
            page.setPriority(-10015);
            pages.add(page);
        }
        // The layout is cached in both cases; this method does not notify the listener, which is
        // left to onResult.
        ChapterLayout layout = new ChapterLayout();
        layout.setChapterId(index);
        layout.setPages(pages);
        ChapterCacheManager.getInstance().putLayout(index, bookId, layout);
    }

    /**
     * Caches a one-page EPUB purchase layout holding the given text, replacing any earlier layout
     * for this index, then reports the chapter ready at once.
     */
    public void buildBuyPage(String result, int index) {
        ChapterCacheManager.getInstance().removeLayout(index, bookId);
        ChapterLayout layout = new ChapterLayout();
        layout.setChapterId(index);
        ReadingRange chapter = EpubCache.getInstance(bookId).getChapter(index);
        String chapterName = chapter == null ? "" : chapter.chapterName;
        Vector<RichPage> pages = new Vector<RichPage>();
        ChapterContent content = new ChapterContent().setText(result);
        layout.setContent(content);
        layout.setLoaded(true);
        RichPage page = new RichPage();
        page.setChapterName(chapterName);
        page.setTimestamp(index);
        page.setPageType(QDRichPageType.PAGE_TYPE_QD_EPUB_BUY);
        page.setCategory(QDPageCategory.PAGE_CATEGORY_QD_EPUB);
        pages.add(page);
        layout.setPages(pages);
        ChapterCacheManager.getInstance().putLayout(index, bookId, layout);
        notifyChapterReady();
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
