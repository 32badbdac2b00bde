/*
 * Shows a local TXT file as one paged stream. A page is produced by giving the provider that
 * page's byte range and reading getData. The current page's getLineCount holds its start byte,
 * which serves as the position. Chapters serve only for titles, jumps and page breaks.
 * restoreLocation starts the load; TxtStateListener shows a loading page and, once the file is
 * paged, the page holding pendingOffset. Chapter flags and book flags are the same because the
 * file is a single stream.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.readerengine.callback.PageStateListener;
import com.jaltelio.QDReader.readerengine.content.MmapContentProvider;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.progress.ReadProgress;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.ChapterDao;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Page controller for a local TXT file. The file is memory-mapped by MmapContentProvider and cut
 * into pages by byte offset; the whole book is one stream, and the chapters split into the
 * txtchapter table (ChapterDao) name byte positions in it. The position is the start byte of the
 * current page.
 */
public class TxtPageEngine extends LocalPageController
{
    /**
     * The same object as contentProvider, kept with its own type for the paging calls.
     */
    MmapContentProvider provider;
    /**
     * Start byte to show once the file is paged; -1 when none is pending.
     */
    int pendingOffset = -1;
    /**
     * Chapter list in table order; it may be null, which every use checks, and then the book has
     * no chapters.
     */
    ArrayList<ReadProgress> chapters;

    public TxtPageEngine(Context context, ShelfBookItem bookInfo, int pageWidth, int pageHeight)
    {
        super(context, bookInfo, pageWidth, pageHeight);
        // Events of the provider go to TxtStateListener.
        this.provider = new MmapContentProvider(bookInfo);
        this.contentProvider = this.provider;
        this.provider.setListener(new TxtStateListener());
    }

    @Override
    public void loadCurrent()
    {
        this.provider.setPageSize(this.pageWidth, this.pageHeight);
        // The saved byte position is held until the file is paged, since pageAt needs the page
        // table; a negative value becomes 0.
        this.pendingOffset = this.bookInfo == null ? 0 : Math.max(0, this.bookInfo.position);
        // The book id is cast to int for the chapter query.
        this.chapters = ChapterDao.queryChapters((int) getBookId());
    }

    @Override
    public void restoreLocation()
    {
        // Chapter starts are handed over before setActive(true) starts the load, so the break
        // points are set when the file is paged.
        this.provider.setChapterStarts(chapterStarts());
        this.provider.setActive(true);
    }

    /**
     * The byte offsets of the chapters, where pages break.
     */
    int[] chapterStarts()
    {
        // Empty when there are no chapters; values are taken in list order.
        int[] starts = new int[this.chapters == null ? 0 : this.chapters.size()];
        for (int i = 0; i < starts.length; i++)
        {
            starts[i] = this.chapters.get(i).position;
        }
        return starts;
    }

    @Override
    public void reset()
    {
        // pendingOffset is left as it is, so a later load still goes to any pending position.
        this.pageIndex = 0;
        this.currentPage = null;
        this.provider.release();
    }

    @Override
    public void refresh(long chapterId, boolean needRefresh)
    {
        // Without needRefresh nothing happens; chapterId is ignored.
        if (needRefresh)
        {
            // The current start byte is kept before the provider is reset, so notifyReady returns
            // to the page holding it after repaging.
            this.pendingOffset = currentOffset();
            this.provider.reset();
        }
    }

    /**
     * Shows page index, laying it out from the page table; out of range does nothing.
     */
    boolean showPage(int index)
    {
        if (index < 0 || index >= this.provider.getPageCount())
        {
            return false;
        }
        // The start byte is the sum of the earlier page lengths: lengths 400, 380 and 410 give
        // page 2 the range [780, 1190). The loop grows with the index.
        int begin = 0;
        for (int i = 0; i < index; i++)
        {
            begin += this.provider.getPageLength(i);
        }
        this.pageIndex = index;
        this.provider.setPageRange(begin, begin + this.provider.getPageLength(index));
        this.provider.setActive(false);
        // The page for the range just set comes from getData; a null result leaves currentPage
        // null and only the flags update.
        this.currentPage = this.provider.getData();
        if (this.currentPage != null)
        {
            // currentPage is assigned first, so getChapterName reads the new page's start byte.
            this.currentPage.setChapterName(getChapterName());
            this.currentPage.setSectionIndex(index);
        }
        updatePageFlags();
        return true;
    }

    void updatePageFlags()
    {
        int count = this.provider.getPageCount();
        // With no pages, the current page counts as the last.
        this.isBookFirstPage = this.pageIndex == 0;
        this.isChapterFirstPage = this.isBookFirstPage;
        this.isBookLastPage = count == 0 || this.pageIndex == count - 1;
        this.isChapterLastPage = this.isBookLastPage;
    }

    private int currentOffset()
    {
        // Returns 0 when no page is set.
        return this.currentPage == null ? 0 : this.currentPage.getLineCount();
    }

    /**
     * The index of the page whose byte range holds offset; the last page for an offset past the
     * end.
     */
    private int pageAt(int offset)
    {
        // begin is the running end of page i. Lengths 400, 380 and 410 with offset 500 give 400,
        // then 780 > 500, so page 1; offset 2000 gives the last page, 2. With no pages the result
        // is 0, which showPage rejects.
        int begin = 0;
        int count = this.provider.getPageCount();
        for (int i = 0; i < count; i++)
        {
            begin += this.provider.getPageLength(i);
            if (offset < begin)
            {
                return i;
            }
        }
        return Math.max(0, count - 1);
    }

    @Override
    public boolean prevPage()
    {
        // showPage rejects -1 and the page count, so the turns return false at the file's ends
        // without changing the page.
        return showPage(this.pageIndex - 1);
    }

    @Override
    public boolean nextPage()
    {
        return showPage(this.pageIndex + 1);
    }

    @Override
    public boolean hasNextChapterData()
    {
        // The whole file is paged, so a neighbour exists exactly when the page is not at that end.
        return this.pageIndex < this.provider.getPageCount() - 1;
    }

    @Override
    public boolean hasPrevChapterData()
    {
        return this.pageIndex > 0;
    }

    @Override
    public void setPageIndex(int pageIndex)
    {
        // Out-of-range indexes are ignored by showPage.
        showPage(pageIndex);
    }

    @Override
    public void reloadPage()
    {
        showPage(this.pageIndex);
    }

    @Override
    public void seekTo(long chapterId, int startOffset, int volumePageIndex)
    {
        // chapterId and volumePageIndex are ignored; only the byte offset counts.
        showPage(pageAt(startOffset));
    }

    /**
     * {0, start byte of the page, chapter index}.
     */
    @Override
    public int[] getPosition()
    {
        return this.currentPage == null ? null : new int[] { 0, currentOffset(), getChapterIndex() };
    }

    @Override
    public float getProgress()
    {
        // Share of the file before the page: start byte 250000 of 1000000 gives 0.25; an empty
        // file gives 0.
        int length = this.provider.getFileLength();
        return length == 0 ? 0.0F : (float) currentOffset() / (float) length;
    }

    /**
     * chapterId is the chapter's index in the chapter list, as for the other local books; an index
     * out of range does nothing.
     */
    @Override
    public void jumpToChapter(long chapterId)
    {
        if (this.chapters != null && chapterId >= 0 && chapterId < this.chapters.size())
        {
            // Opens the page holding the chapter's start byte.
            showPage(pageAt(this.chapters.get((int) chapterId).position));
        }
    }

    @Override
    public void jumpToOffset(long chapterId, int startOffset, int volumePageIndex)
    {
        // Same as seekTo: only the byte offset counts.
        showPage(pageAt(startOffset));
    }

    @Override
    public void jumpToPercent(float progress)
    {
        // The byte is the file length times progress, truncated: 0.5 of 1000000 is byte 500000.
        showPage(pageAt((int) (this.provider.getFileLength() * progress)));
    }

    @Override
    public long getCharPosition()
    {
        return currentOffset();
    }

    /**
     * The last chapter starting at or before the page; -1 without chapters.
     */
    @Override
    public int getChapterIndex()
    {
        // Every entry is checked and the last one at or before the offset wins: starts 0, 5000 and
        // 12000 with offset 7000 give 1.
        int index = -1;
        if (this.chapters != null)
        {
            int offset = currentOffset();
            for (int i = 0; i < this.chapters.size(); i++)
            {
                if (this.chapters.get(i).position <= offset)
                {
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    public String getChapterName()
    {
        int index = getChapterIndex();
        // Uses the book name from getChapterTitle when no chapter starts at or before the page.
        return index >= 0 ? this.chapters.get(index).chapterName : getChapterTitle();
    }

    @Override
    public String getChapterTitleAt(float progress)
    {
        // Same scan as getChapterIndex, but on the byte the progress maps to as jumpToPercent
        // computes it, so the previewed title matches the jump.
        int offset = (int) (this.provider.getFileLength() * progress);
        String name = getChapterTitle();
        if (this.chapters != null)
        {
            for (ReadProgress chapter : this.chapters)
            {
                if (chapter.position <= offset)
                {
                    name = chapter.chapterName;
                }
            }
        }
        return name;
    }

    @Override
    public ChapterInfo getCurrentChapterInfo()
    {
        int index = getChapterIndex();
        if (index < 0)
        {
            return null;
        }
        ChapterInfo info = new ChapterInfo();
        // The id is the chapter's list index, the form jumpToChapter takes.
        info.chapterId = index;
        info.chapterName = this.chapters.get(index).chapterName;
        return info;
    }

    /**
     * The text of the current page.
     */
    @Override
    public ChapterContent getContent()
    {
        // Each call builds a new ChapterContent holding only the page text.
        return this.currentPage == null ? null : new ChapterContent().setText(getPageText());
    }

    /**
     * Spans are not kept for TXT pages; the three span methods do nothing.
     */
    @Override
    public void setSpan(Object span, int start, int end)
    {
    }

    @Override
    public void removeSpan(Object span)
    {
    }

    @Override
    public void removeSpans(Class type)
    {
    }

    @Override
    public int getChapterCount()
    {
        return this.chapters == null ? 0 : this.chapters.size();
    }

    @Override
    public Vector<RichPage> getPageList()
    {
        // Holds at most the current page, in a new Vector each call, so work over the page list
        // such as resetAllPageFlags reaches only that page.
        Vector<RichPage> pages = new Vector<RichPage>();
        if (this.currentPage != null)
        {
            pages.add(this.currentPage);
        }
        return pages;
    }

    @Override
    public int getPageCount()
    {
        // Counts the pages of the whole file, not of a chapter.
        return this.provider.getPageCount();
    }

    @Override
    public String[] getTags()
    {
        String[] names = new String[getChapterCount()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = this.chapters.get(i).chapterName;
        }
        return names;
    }

    /**
     * Load events of the mapped file: a loading page until the file is paged, then the pending
     * offset's page.
     */
    class TxtStateListener implements PageStateListener
    {
        @Override
        public void notifyChapter(long chapterId, String chapterName)
        {
            // setActive reports the book each time; only the first load shows a loading page.
            if (TxtPageEngine.this.provider.getData() == null)
            {
                // Category QD here; TxtPageEngine never sets chapterSwitching, so redrawPage is
                // asked for rather than updatePager.
                RichPage page = new RichPage();
                page.setChapterName(chapterName);
                page.setPageType(QDRichPageType.PAGE_TYPE_LOADING);
                page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
                TxtPageEngine.this.currentPage = page;
                if (TxtPageEngine.this.pageListener != null)
                {
                    TxtPageEngine.this.pageListener.redrawPage();
                }
            }
        }

        @Override
        public void notifyReady(long chapterId)
        {
            // A pending offset from loadCurrent or refresh takes precedence over the current page:
            // after a refresh at byte 48000, the page holding byte 48000 is shown. Clearing it
            // makes later ready events keep the current page.
            int offset = TxtPageEngine.this.pendingOffset >= 0 ? TxtPageEngine.this.pendingOffset : currentOffset();
            TxtPageEngine.this.pendingOffset = -1;
            showPage(pageAt(offset));
            onPageShown(chapterId);
        }

        @Override
        public void notifyError(String errorMsg, int errorCode, long chapterId, String chapterName)
        {
            // The error message goes in url and the code in priority; the page replaces
            // currentPage, and the reader refreshes through onPageShown.
            RichPage page = new RichPage();
            page.setChapterName(chapterName);
            page.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
            page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
            page.setUrl(errorMsg);
            page.setPriority(errorCode);
            TxtPageEngine.this.currentPage = page;
            onPageShown(chapterId);
        }
    }
}
