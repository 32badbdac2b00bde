/*
 * Holds the state the local-book controllers share: the page on screen and its index, which each
 * subclass keeps up to date. The page-type checks read the current page's type, and onPageShown
 * passes every load result to the reader as refreshReader.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

/**
 * Base of the local-file controllers (TXT, UMD, local EPUB): the page on screen is always a text,
 * loading or error page, never a buy, copyright, volume or downloading page.
 */
public abstract class LocalPageController extends ReaderController
{
    /**
     * Set by subclasses to a laid-out page, or to a loading or error page built by their listener;
     * null before the first load.
     */
    RichPage currentPage;
    /**
     * Index of currentPage in its chapter's page list for EPUB, or among the pages of the whole
     * file for TXT.
     */
    int pageIndex;

    public LocalPageController(Context context, ShelfBookItem bookInfo, int pageWidth, int pageHeight)
    {
        super(context, bookInfo, pageWidth, pageHeight);
    }

    @Override
    public void onPageShown(long chapterId)
    {
        if (this.pageListener != null)
        {
            this.pageListener.refreshReader();
        }
    }

    @Override
    public long getFirstReadableOffset()
    {
        return 0L;
    }

    @Override
    public RichPage getCurrentPage()
    {
        return this.currentPage;
    }

    @Override
    public int getPageIndex()
    {
        return this.pageIndex;
    }

    @Override
    public String getChapterTitle()
    {
        // The book name serves as the title; it is empty without book info.
        return this.bookInfo == null ? "" : this.bookInfo.bookName;
    }

    @Override
    public long getBookId()
    {
        return this.bookInfo == null ? 0L : this.bookInfo.bookId;
    }

    @Override
    public String getNextTtsTag(boolean keepIndex)
    {
        // keepIndex is ignored: the whole current page text is returned each time, or null before
        // any page is set.
        return this.currentPage == null ? null : getPageText();
    }

    @Override
    public String getPageText()
    {
        // Element texts are joined without separators; the result is empty when no page is set.
        StringBuilder text = new StringBuilder();
        if (this.currentPage != null)
        {
            for (PageElement element : this.currentPage.getElements())
            {
                text.append(element.getText());
            }
        }
        return text.toString();
    }

    @Override
    public boolean isLoadingPage()
    {
        // All type checks are false while currentPage is null.
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_LOADING;
    }

    @Override
    public boolean isBuyPage()
    {
        return false;
    }

    @Override
    public boolean isCopyrightPage()
    {
        return false;
    }

    @Override
    public boolean isVolumePage()
    {
        return false;
    }

    @Override
    public boolean isContentPage()
    {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT;
    }

    @Override
    public boolean isErrorPage()
    {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_ERROR;
    }

    @Override
    public boolean isDownloadingPage()
    {
        return false;
    }
}
