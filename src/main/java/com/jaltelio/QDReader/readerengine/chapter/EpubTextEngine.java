/*
 * Shows a local EPUB one spine document at a time, keeping the position as a chapter index plus a
 * page index within that chapter's layout. loadCurrent reads the saved chapter, and
 * restoreLocation, a page turn or a jump calls loadChapter. If the loader already has the layout
 * cached, the page is shown at once. Otherwise EpubStateListener first installs a loading page
 * and, when the chapter is ready, shows the page. Pages are looked up in ChapterCacheManager by
 * chapter index and book id, while chapter names and the chapter count come from the book's
 * PageCache.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.callback.PageStateListener;
import com.jaltelio.QDReader.readerengine.content.ChapterLoader;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.chapter.ChapterPage;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.PageCache;

import java.util.Vector;

/**
 * Page controller for a local EPUB laid out as text. ChapterLoader opens the file (EpubFile, held
 * by PageCache for the book), cuts a spine document into blocks and lays it out with
 * EpubPageLayout into ChapterCacheManager; chapters are the spine documents by index. The
 * position is chapter index plus page index.
 */
public class EpubTextEngine extends LocalPageController
{
    /**
     * Index of the current spine document; it also serves as the chapter id the chapter methods
     * take and return, and it is set before a load starts so the listener's loading page carries
     * it.
     */
    int chapterIndex;
    /**
     * Until the first chapter is ready the saved page is restored instead of clamping.
     */
    boolean initialLoad = true;

    /**
     * Events of the loader go to this controller's EpubStateListener from here on.
     */
    public EpubTextEngine(Context context, ShelfBookItem bookInfo, int pageWidth, int pageHeight)
    {
        super(context, bookInfo, pageWidth, pageHeight);
        this.contentProvider = new ChapterLoader(bookInfo);
        this.contentProvider.setListener(new EpubStateListener());
    }

    @Override
    public void loadCurrent()
    {
        // The page size is handed to the loader before any chapter is prepared, since it lays
        // pages out to it; a negative saved chapter index becomes 0.
        this.contentProvider.setPageSize(this.pageWidth, this.pageHeight);
        this.chapterIndex = this.bookInfo == null ? 0 : Math.max(0, this.bookInfo.chapterIndex);
    }

    @Override
    public void restoreLocation()
    {
        loadChapter(this.chapterIndex);
    }

    /**
     * True when the chapter was already laid out and is shown now; otherwise it is loading and
     * shown once the loader reports it ready.
     */
    boolean loadChapter(int index)
    {
        // The index is stored before preparing so the loading page built by notifyChapter and
        // every later lookup refer to the new chapter.
        this.chapterIndex = index;
        boolean ready = this.contentProvider.prepareChapter(index, false);
        if (ready)
        {
            // Only the first shown chapter takes the saved start page; after that pageIndex comes
            // from the caller, e.g. Integer.MAX_VALUE from prevPage or 0 from nextPage.
            if (this.initialLoad && this.bookInfo != null)
            {
                this.pageIndex = Math.max(0, this.bookInfo.startPage);
            }
            this.initialLoad = false;
            // Clamping happens here: with 12 pages, a pageIndex of Integer.MAX_VALUE becomes 11,
            // the last page.
            updateCurrentPage();
            updatePageFlags();
            onPageShown(index);
        }
        return ready;
    }

    @Override
    public void reset()
    {
        // The layout cache is cleared and the loader released, so the next loadChapter lays out
        // again; chapterIndex is kept, so restoreLocation reopens the same chapter.
        this.pageIndex = 0;
        ChapterCacheManager.getInstance().clear();
        this.contentProvider.release();
    }

    @Override
    public void refresh(long chapterId, boolean needRefresh)
    {
        // Both arguments are ignored: the current chapter's layout is dropped and the chapter is
        // prepared again, keeping pageIndex, which updateCurrentPage clamps.
        ChapterCacheManager.getInstance().removeLayout(this.chapterIndex, getBookId());
        loadChapter(this.chapterIndex);
    }

    void updateCurrentPage()
    {
        // With no layout yet, currentPage is left as it was.
        Vector<RichPage> pages = getPageList();
        if (pages != null && pages.size() > 0)
        {
            this.pageIndex = Math.max(0, Math.min(this.pageIndex, pages.size() - 1));
            this.currentPage = pages.get(this.pageIndex);
        }
    }

    void updatePageFlags()
    {
        // getPageCount gives 1 without a layout, so page 0 then counts as both first and last of
        // the chapter; with no PageCache entries getChapterCount() - 1 is -1 and any chapter
        // counts as the book's last.
        int count = getPageCount();
        this.isChapterFirstPage = this.pageIndex == 0;
        this.isChapterLastPage = this.pageIndex >= count - 1;
        this.isBookFirstPage = this.chapterIndex == 0 && this.isChapterFirstPage;
        this.isBookLastPage = this.chapterIndex >= getChapterCount() - 1 && this.isChapterLastPage;
    }

    /**
     * Within the chapter, else the last page of the previous chapter; false on the first page.
     */
    @Override
    public boolean prevPage()
    {
        if (this.pageIndex > 0)
        {
            this.pageIndex--;
            reloadPage();
            return true;
        }
        // On the first page of chapter 0 nothing loads; the flag is set so callers see the start
        // of the book was reached.
        if (this.chapterIndex <= 0)
        {
            this.isBookFirstPage = true;
            return false;
        }
        // Crossing backward: chapterSwitching makes notifyChapter call updatePager, and
        // Integer.MAX_VALUE is clamped by updateCurrentPage to the last page of the previous
        // chapter once its layout exists.
        this.isBackward = true;
        this.chapterSwitching = true;
        this.pageIndex = Integer.MAX_VALUE;
        loadChapter(this.chapterIndex - 1);
        return true;
    }

    /**
     * Within the chapter, else the first page of the next chapter; false on the last page.
     */
    @Override
    public boolean nextPage()
    {
        if (this.pageIndex < getPageCount() - 1)
        {
            this.pageIndex++;
            reloadPage();
            return true;
        }
        if (this.chapterIndex >= getChapterCount() - 1)
        {
            this.isBookLastPage = true;
            return false;
        }
        // Crossing forward opens the next chapter at page 0; chapterSwitching is cleared again in
        // notifyReady.
        this.isBackward = false;
        this.chapterSwitching = true;
        this.pageIndex = 0;
        loadChapter(this.chapterIndex + 1);
        return true;
    }

    @Override
    public boolean hasNextChapterData()
    {
        // Only the layout cache is checked, so a neighbouring chapter that is not laid out yet
        // reports false.
        ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(this.chapterIndex + 1, getBookId());
        return layout != null && layout.getPages().size() > 0;
    }

    @Override
    public boolean hasPrevChapterData()
    {
        ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(this.chapterIndex - 1, getBookId());
        return layout != null && layout.getPages().size() > 0;
    }

    @Override
    public void setPageIndex(int pageIndex)
    {
        // An index outside the current layout is ignored; without a layout getPageCount is 1, so
        // only 0 is accepted.
        if (pageIndex >= 0 && pageIndex < getPageCount())
        {
            this.pageIndex = pageIndex;
            reloadPage();
        }
    }

    @Override
    public void reloadPage()
    {
        updateCurrentPage();
        updatePageFlags();
    }

    /**
     * The page of the chapter whose [getLineCount, getWordCount) holds startOffset.
     */
    @Override
    public void seekTo(long chapterId, int startOffset, int volumePageIndex)
    {
        // The chapter index is set without loading, so the search runs only over a layout already
        // cached. Example: pages starting at 0, 500 and 980 put offset 600 on page 1. If no page
        // matches or nothing is cached, pageIndex keeps its value and reloadPage clamps it.
        this.chapterIndex = (int) Math.max(0, chapterId);
        Vector<RichPage> pages = getPageList();
        if (pages != null)
        {
            for (int i = 0; i < pages.size(); i++)
            {
                if (pages.get(i).getLineCount() <= startOffset && startOffset < pages.get(i).getWordCount())
                {
                    this.pageIndex = i;
                    break;
                }
            }
        }
        reloadPage();
    }

    @Override
    public int[] getPosition()
    {
        // {chapter index, start offset of the page, chapter index}; null before any page is set.
        // The start offset is the value seekTo matches against.
        return this.currentPage == null ? null : new int[] { this.chapterIndex, this.currentPage.getLineCount(), this.chapterIndex };
    }

    @Override
    public float getProgress()
    {
        int count = getChapterCount();
        if (count == 0)
        {
            return 0.0F;
        }
        // Each chapter takes an equal share: 10 chapters, chapter 3, page 2 of 8 give 0.3 + 0.1 *
        // 0.25 = 0.325.
        float progress = (float) this.chapterIndex / count;
        if (getPageCount() > 0)
        {
            progress += 1.0F / count * ((float) this.pageIndex / getPageCount());
        }
        return progress;
    }

    @Override
    public void jumpToChapter(long chapterId)
    {
        // A jump clears the paging state, so notifyChapter calls redrawPage and the chapter opens
        // at page 0.
        this.chapterSwitching = false;
        this.isBackward = false;
        this.pageIndex = 0;
        loadChapter((int) chapterId);
    }

    @Override
    public void jumpToOffset(long chapterId, int startOffset, int volumePageIndex)
    {
        // seekTo finds the page only if jumpToChapter found the layout cached; otherwise the
        // chapter stays at page 0.
        jumpToChapter(chapterId);
        seekTo(chapterId, startOffset, volumePageIndex);
    }

    @Override
    public void jumpToPercent(float progress)
    {
        int count = getChapterCount();
        if (count > 0)
        {
            // The index is truncated: 20 chapters and progress 0.5 give 19 * 0.5 = 9.5, so chapter
            // 9; progress 1 reaches the last chapter.
            jumpToChapter((int) ((count - 1) * progress));
        }
    }

    @Override
    public long getCharPosition()
    {
        return this.chapterIndex;
    }

    @Override
    public int getChapterIndex()
    {
        return this.chapterIndex;
    }

    @Override
    public String getChapterName()
    {
        // PageCache holds one entry per spine document, and its text is the chapter name; the name
        // is empty when the index has no entry.
        ChapterPage page = PageCache.getInstance(getBookId()).getPage(this.chapterIndex);
        return page == null ? "" : page.text;
    }

    @Override
    public String getChapterTitleAt(float progress)
    {
        int count = getChapterCount();
        // Uses the same index formula as jumpToPercent, so a title previewed for a progress value
        // names the chapter a jump to that value opens.
        ChapterPage page = count == 0 ? null : PageCache.getInstance(getBookId()).getPage((int) ((count - 1) * progress));
        return page == null ? "" : page.text;
    }

    @Override
    public ChapterInfo getCurrentChapterInfo()
    {
        ChapterPage page = PageCache.getInstance(getBookId()).getPage(this.chapterIndex);
        if (page == null)
        {
            return null;
        }
        ChapterInfo info = new ChapterInfo();
        // The chapter id is the spine index, the form jumpToChapter takes.
        info.chapterId = this.chapterIndex;
        info.chapterName = page.text;
        return info;
    }

    @Override
    public ChapterContent getContent()
    {
        ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(this.chapterIndex, getBookId());
        return layout == null ? null : layout.getContent();
    }

    @Override
    public void setSpan(Object span, int start, int end)
    {
        // Spans go on the cached content of the current chapter; without a layout they are
        // dropped.
        if (getContent() != null)
        {
            getContent().setSpan(span, start, end);
        }
    }

    @Override
    public void removeSpan(Object span)
    {
        if (getContent() != null)
        {
            getContent().removeSpan(span);
        }
    }

    @Override
    public void removeSpans(Class type)
    {
        ChapterContent content = getContent();
        if (content != null)
        {
            // Every span of the given type over the whole content is removed.
            for (Object span : content.getSpans(0, content.length(), type))
            {
                content.removeSpan(span);
            }
        }
    }

    @Override
    public int getChapterCount()
    {
        return PageCache.getInstance(getBookId()).getPageCount();
    }

    @Override
    public Vector<RichPage> getPageList()
    {
        ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(this.chapterIndex, getBookId());
        return layout == null ? null : layout.getPages();
    }

    @Override
    public int getPageCount()
    {
        // Returns 1 when the chapter is not laid out, which updatePageFlags and setPageIndex rely
        // on.
        return getPageList() == null ? 1 : getPageList().size();
    }

    @Override
    public String[] getTags()
    {
        // One name per chapter index, in spine order.
        String[] names = new String[getChapterCount()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = PageCache.getInstance(getBookId()).getPage(i).text;
        }
        return names;
    }

    /**
     * Load events of ChapterLoader.
     */
    class EpubStateListener implements PageStateListener
    {
        @Override
        public void notifyChapter(long chapterId, String chapterName)
        {
            // The loading page carries the chapter being loaded: its timestamp is chapterIndex,
            // already set by loadChapter, and it replaces currentPage. Paging across a boundary
            // asks for updatePager; a jump or first load asks for redrawPage.
            RichPage page = new RichPage();
            page.setChapterName(chapterName);
            page.setTimestamp(EpubTextEngine.this.chapterIndex);
            page.setPageType(QDRichPageType.PAGE_TYPE_LOADING);
            page.setCategory(QDPageCategory.PAGE_CATEGORY_EPUB);
            EpubTextEngine.this.currentPage = page;
            if (EpubTextEngine.this.pageListener != null)
            {
                if (EpubTextEngine.this.chapterSwitching)
                {
                    EpubTextEngine.this.pageListener.updatePager();
                }
                else
                {
                    EpubTextEngine.this.pageListener.redrawPage();
                }
            }
        }

        @Override
        public void notifyReady(long chapterId)
        {
            // The saved start page is applied here only when the first chapter arrives through
            // this path rather than already cached in loadChapter.
            if (EpubTextEngine.this.initialLoad && EpubTextEngine.this.bookInfo != null)
            {
                EpubTextEngine.this.pageIndex = Math.max(0, EpubTextEngine.this.bookInfo.startPage);
            }
            EpubTextEngine.this.initialLoad = false;
            EpubTextEngine.this.chapterSwitching = false;
            // reloadPage clamps pageIndex into the new layout, turning the Integer.MAX_VALUE set
            // by prevPage into the last page.
            reloadPage();
            onPageShown(chapterId);
        }

        @Override
        public void notifyError(String errorMsg, int errorCode, long chapterId, String chapterName)
        {
            // The error page keeps the message in url and the error code in priority, and it
            // replaces currentPage, so isErrorPage turns true before onPageShown calls
            // refreshReader.
            RichPage page = new RichPage();
            page.setChapterName(chapterName);
            page.setTimestamp(chapterId);
            page.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
            page.setCategory(QDPageCategory.PAGE_CATEGORY_EPUB);
            page.setUrl(errorMsg);
            page.setPriority(errorCode);
            EpubTextEngine.this.currentPage = page;
            onPageShown(chapterId);
        }
    }
}
