package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.readerengine.callback.HongBaoCallback;
import com.jaltelio.QDReader.readerengine.content.BaseLoader;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.Vector;

/**
 * Base of the page controllers (online chapters, epub, txt, umd). A controller owns a content
 * provider, keeps the position as chapter plus page index and tells its listener when pages are
 * ready. init() must run first (it sizes the provider and reads the saved position), then
 * restoreLocation() loads that position.
 */
public abstract class ReaderController
{
    protected Context context;
    protected ShelfBookItem bookInfo;
    protected int pageWidth;
    protected int pageHeight;
    protected BaseLoader contentProvider;
    /**
     * Told when a page is ready (refreshReader), a chapter loads by paging (updatePager) or by a
     * jump (redrawPage), and when hongbao arrive (showHongBao).
     */
    protected HongBaoCallback pageListener;
    /**
     * Set while a chapter is opened backward, so the new chapter shows its last page.
     */
    protected boolean isBackward;
    /**
     * Set while a chapter is opened by paging across a boundary rather than by a jump.
     */
    protected boolean chapterSwitching;
    protected boolean preloadMode;
    /**
     * Suppresses the preload for the next shown page only.
     */
    protected boolean skipPrefetch;
    protected boolean isReopen;
    protected boolean isBookFirstPage;
    protected boolean isBookLastPage;
    protected boolean isChapterFirstPage;
    protected boolean isChapterLastPage;

    public ReaderController(Context context, ShelfBookItem bookInfo, int pageWidth, int pageHeight)
    {
        this.context = context;
        this.bookInfo = bookInfo;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public String getBookName()
    {
        return bookInfo == null ? null : bookInfo.bookName;
    }

    public void setListener(HongBaoCallback listener)
    {
        this.pageListener = listener;
    }

    public void setReopen(boolean reopen)
    {
        this.isReopen = reopen;
    }

    /**
     * Sizes the provider and reads the saved position; a reopened book drops its cached layouts
     * first so it is laid out again.
     */
    public void init()
    {
        if (this.isReopen)
        {
            reset();
        }
        loadCurrent();
    }

    public void setPreloadMode(boolean preloadMode)
    {
        this.preloadMode = preloadMode;
    }

    public void setSkipPrefetch(boolean skipPrefetch)
    {
        this.skipPrefetch = skipPrefetch;
    }

    public void setIsFirstPage(boolean isFirstPage)
    {
        this.isBookFirstPage = isFirstPage;
    }

    public void setIsLastPage(boolean isLastPage)
    {
        this.isBookLastPage = isLastPage;
    }

    public boolean isBookFirstPage()
    {
        return isBookFirstPage;
    }

    public boolean isBookLastPage()
    {
        return isBookLastPage;
    }

    public boolean isChapterFirstPage()
    {
        return isChapterFirstPage;
    }

    public boolean isChapterLastPage()
    {
        return isChapterLastPage;
    }

    /**
     * Clears the tts selection index of every page of the current chapter.
     */
    public void resetAllPageFlags()
    {
        Vector<RichPage> pages = getPageList();
        if (pages != null)
        {
            for (RichPage page : pages)
            {
                if (page != null)
                {
                    page.setCurrentIndex(-1);
                }
            }
        }
    }

    /**
     * Reads the saved position from the book and sizes the provider.
     */
    public abstract void loadCurrent();

    /**
     * Loads the chapter at the current position.
     */
    public abstract void restoreLocation();

    /**
     * Drops cached layouts and preloads, so the next load lays out again.
     */
    public abstract void reset();

    public abstract void refresh(long chapterId, boolean needRefresh);

    public abstract void onPageShown(long chapterId);

    public abstract boolean prevPage();

    public abstract boolean nextPage();

    public abstract long getFirstReadableOffset();

    public abstract boolean hasNextChapterData();

    public abstract boolean hasPrevChapterData();

    public abstract RichPage getCurrentPage();

    public abstract int getPageIndex();

    public abstract void setPageIndex(int pageIndex);

    public abstract void reloadPage();

    /**
     * Moves to the page of the chapter that holds startOffset (a page covers [getLineCount,
     * getWordCount)).
     */
    public abstract void seekTo(long chapterId, int startOffset, int volumePageIndex);

    public abstract int[] getPosition();

    /**
     * Reading progress in [0, 1).
     */
    public abstract float getProgress();

    public abstract void jumpToChapter(long chapterId);

    public abstract void jumpToOffset(long chapterId, int startOffset, int volumePageIndex);

    public abstract void jumpToPercent(float progress);

    public abstract long getCharPosition();

    public abstract int getChapterIndex();

    public abstract String getChapterName();

    public abstract String getChapterTitleAt(float progress);

    public abstract ChapterInfo getCurrentChapterInfo();

    public abstract String getChapterTitle();

    public abstract long getBookId();

    public abstract ChapterContent getContent();

    public abstract void setSpan(Object span, int start, int end);

    public abstract void removeSpan(Object span);

    public abstract void removeSpans(Class type);

    public abstract int getChapterCount();

    public abstract Vector<RichPage> getPageList();

    public abstract int getPageCount();

    public abstract String[] getTags();

    public abstract String getNextTtsTag(boolean keepIndex);

    public abstract String getPageText();

    public abstract boolean isLoadingPage();

    public abstract boolean isBuyPage();

    public abstract boolean isCopyrightPage();

    public abstract boolean isVolumePage();

    public abstract boolean isContentPage();

    public abstract boolean isErrorPage();

    public abstract boolean isDownloadingPage();
}
