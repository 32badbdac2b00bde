/*
 * Pages an EPUB book chapter by chapter. A content provider prepares each chapter, the laid-out
 * pages are read back from the shared chapter layout cache by chapter index and book id, and
 * chapter names and counts come from the per-book EPUB cache. Navigation methods move chapterIndex
 * and pageIndex, then updateCurrentPage picks the page and updateFlags recomputes the first and
 * last page flags. Layouts can arrive after a move, so PageCallback finishes the move when the
 * provider reports a chapter ready, using isBackward and any pending charOffset to choose the
 * page. It also shows loading, downloading or error pages in the meantime.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.epubengine.model.TextElement;
import com.jaltelio.QDReader.framework.epubengine.model.TextWord;
import com.jaltelio.QDReader.framework.epubengine.page.EpubPageLayout;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.callback.PageStateListener;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.EpubRichPage;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.readerengine.pagination.EpubChapterPreloader;
import com.jaltelio.QDReader.readerengine.content.EpubContentProvider;

import java.util.ArrayList;
import java.util.Vector;

import format.epub.view.LineInfo;
import format.epub.view.ParagraphCursor;

public class EpubPageEngine
  extends ReaderController
{
  /**
   * Pending character offset to land on once the chapter's pages exist; 0 means none, and
   * selectPageAt sets it back to 0 after using it.
   */
  int charOffset;
  /**
   * Page returned by getCurrentPage: either a page from the cached layout or a placeholder built
   * by PageCallback; null until one is chosen.
   */
  RichPage currentPage;
  /**
   * Stays true until the first notifyReady, which then seeks to bookInfo's saved start position
   * instead of clamping pageIndex.
   */
  boolean initialLoad = true;
  /**
   * Copied from bookInfo in loadCurrent and used as the key for every EpubCache and layout cache
   * lookup; it is 0 until then.
   */
  private long bookId;
  private int chapterIndex;
  /**
   * Index into getPageList() for the current chapter.
   */
  int pageIndex;
  
  /**
   * The provider and its listener are set up here, before any load, so readiness, loading and
   * error notifications reach this engine from the first chapter on.
   */
  public EpubPageEngine(Context context, ShelfBookItem book, int width, int height)
  {
    super(context, book, width, height);
    this.contentProvider = new EpubContentProvider(book);
    this.contentProvider.setListener(new PageCallback());
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Does nothing without bookInfo. bookId is stored before seekTo because seekTo and every cache
   * lookup key on it; then the saved chapter, offset and page are restored.
   */
  @Override
  public void loadCurrent()
  {
    if (this.bookInfo != null)
    {
      this.bookId = this.bookInfo.bookId;
      this.contentProvider.setPageSize(this.pageWidth, this.pageHeight);
      seekTo(this.bookInfo.chapterIndex, this.bookInfo.startCharOffset, this.bookInfo.startPage);
    }
  }
  
  /**
   * Reloads the current chapter without touching pageIndex or charOffset.
   */
  @Override
  public void restoreLocation()
  {
    loadChapter(this.chapterIndex);
  }
  
  /**
   * Clears the shared preloader and layout cache, releases the provider and recycles this book's
   * EPUB cache. Only charOffset is reset; chapterIndex and pageIndex keep their values.
   */
  @Override
  public void reset()
  {
    this.charOffset = 0;
    EpubChapterPreloader.getInstance().reset();
    ChapterCacheManager.getInstance().clear();
    this.contentProvider.release();
    EpubCache.getInstance(this.bookId).recycle();
  }
  
  /**
   * The provider is asked with a second argument of false. On success onPageShown runs for the
   * chapterIndex field, not the argument, which is why every caller assigns chapterIndex before
   * calling this.
   */
  public boolean loadChapter(long chapter)
  {
    boolean loaded = this.contentProvider.prepareChapter(chapter, false);
    if (loaded) {
      onPageShown(this.chapterIndex);
    }
    return loaded;
  }
  
  /**
   * Both parameters are ignored: the whole layout cache is cleared and chapterIndex is reloaded.
   */
  @Override
  public void refresh(long chapter, boolean force)
  {
    ChapterCacheManager.getInstance().clear();
    loadChapter(this.chapterIndex);
  }
  
  /**
   * chapterId is not used; the preload is centred on the chapterIndex field.
   */
  @Override
  public void onPageShown(long chapterId)
  {
    if (this.pageListener != null) {
      this.pageListener.refreshReader();
    }
    if ((this.bookInfo != null) && (!this.skipPrefetch)) {
      EpubChapterPreloader.getInstance().preloadAround(this.chapterIndex, this.bookInfo, this.pageWidth, this.pageHeight);
    }
    // skipPrefetch suppresses only one preload, because it is cleared after every commit.
    this.skipPrefetch = false;
  }
  
  /**
   * At the chapter's first page it loads the previous chapter ending on its last page. Otherwise
   * it steps back one page. Returns true except when goToChapterEnd fails. Example: at chapter 0,
   * page 0, prev is -1, so it falls through, pageIndex stays 0 and updateFlags marks the book's
   * first page.
   */
  @Override
  public boolean prevPage()
  {
    if (hasPageInDirection(false))
    {
      int prev = this.chapterIndex - 1;
      if (prev >= 0) {
        return goToChapterEnd(prev, 0L);
      }
    }
    if ((getPageCount() > 0) && (this.pageIndex > 0))
    {
      this.isBackward = false;
      this.pageIndex -= 1;
      updateCurrentPage();
    }
    updateFlags();
    return true;
  }
  
  /**
   * Mirror of prevPage: at the chapter's last page it loads the next chapter from its start if
   * that index is below getChapterCount(); otherwise it advances one page. Example: 5 pages at
   * pageIndex 4 in a middle chapter moves to chapter + 1, while in the final chapter nothing moves
   * and true is still returned.
   */
  @Override
  public boolean nextPage()
  {
    boolean result = true;
    if (hasPageInDirection(true))
    {
      int next = this.chapterIndex + 1;
      if ((next >= 0) && (next < getChapterCount())) {
        return goToChapterStart(next, 0L);
      }
    }
    int count = getPageCount();
    if ((count > 0) && (this.pageIndex < count - 1))
    {
      this.isBackward = false;
      this.pageIndex += 1;
      updateCurrentPage();
    }
    updateFlags();
    return result;
  }
  
  /**
   * position is unused and a negative chapter returns false with nothing changed. After a
   * successful load pageIndex is set to 0 at once; getPageCount counts 1 when no layout is cached
   * yet, so this also happens before the pages exist, and updateCurrentPage then leaves
   * currentPage as it was.
   */
  public boolean goToChapterStart(int chapter, long position)
  {
    boolean loaded;
    if (chapter >= 0)
    {
      // onChapterLoaded reads isBackward when the layout arrives later, so a forward move
      // lands on the first page, not the last.
      this.isBackward = false;
      this.chapterSwitching = true;
      this.chapterIndex = chapter;
      loaded = loadChapter(chapter);
      if (loaded)
      {
        if (getPageCount() > 0)
        {
          this.pageIndex = 0;
          updateCurrentPage();
        }
        updateFlags();
      }
    }
    else
    {
      loaded = false;
    }
    return loaded;
  }
  
  /**
   * Counterpart of goToChapterStart that sets isBackward, so a layout delivered later through
   * notifyReady lands on its last page. With no layout cached getPageCount is 1 and pageIndex
   * becomes 0 for now. A negative chapter only sets isBookFirstPage and returns true.
   */
  public boolean goToChapterEnd(int chapter, long position)
  {
    boolean loaded = true;
    if (chapter >= 0)
    {
      this.isBackward = true;
      this.chapterSwitching = true;
      this.chapterIndex = chapter;
      loaded = loadChapter(chapter);
      if (loaded)
      {
        if (getPageCount() > 0)
        {
          this.pageIndex = (getPageCount() - 1);
          updateCurrentPage();
        }
        updateFlags();
      }
    }
    else
    {
      this.isBookFirstPage = true;
    }
    return loaded;
  }
  
  // true when the turn in the given direction has to move to another chapter
  private boolean hasPageInDirection(boolean forward)
  {
    boolean result = true;
    int position = getChapterIndex();
    int pageCount = getPageCount();
    if (forward)
    {
      ArrayList<ReadingRange> chapters = EpubCache.getInstance(this.bookId).getChapters();
      int last = chapters == null ? 0 : chapters.size();
      // last becomes the final chapter index. Example: with 10 chapters, at chapter 3 with 6 pages
      // and pageIndex 5, 3 < 9 and 5 is not above 5, so a chapter move is needed. In the final
      // chapter, or with no chapter list (last becomes -1), the result is false.
      if ((position >= --last) || ((pageCount - 1 > this.pageIndex) && (pageCount != 0))) {
        result = false;
      }
    }
    else if ((position < 0) || ((this.pageIndex != 0) && (pageCount != 0)))
    {
      // Backward case: any page but the first, with pages present, stays in the chapter, and a
      // negative chapterIndex also gives false.
      result = false;
    }
    return result;
  }
  
  /**
   * True only when the next chapter exists and its layout is already cached with at least one
   * page; this check does not start any loading.
   */
  @Override
  public boolean hasNextChapterData()
  {
    boolean result = false;
    int next = getChapterIndex() + 1;
    if (next < EpubCache.getInstance(this.bookId).getChapterCount())
    {
      ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(next, this.bookId);
      if ((layout != null) && (layout.getPages().size() > 0)) {
        result = true;
      }
    }
    return result;
  }
  
  @Override
  public boolean hasPrevChapterData()
  {
    // There is no lower bound check, so chapter 0 asks the cache for index -1 and is true only if
    // that lookup returns pages.
    int prev = getChapterIndex() - 1;
    ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(prev, this.bookId);
    return (layout != null) && (layout.getPages().size() > 0);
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
  
  /**
   * A missing layout or an out-of-range pageIndex leaves currentPage unchanged, so it can still
   * hold a placeholder or an earlier page.
   */
  public void updateCurrentPage()
  {
    Vector<RichPage> pages = getPageList();
    if ((pages != null) && (this.pageIndex >= 0) && (this.pageIndex < pages.size())) {
      this.currentPage = pages.get(this.pageIndex);
    }
  }
  
  /**
   * Out-of-range values are ignored; with no cached layout getPageCount is 1, so only 0 is
   * accepted.
   */
  @Override
  public void setPageIndex(int page)
  {
    if ((page >= 0) && (page < getPageCount()))
    {
      this.pageIndex = page;
      updateCurrentPage();
      updateFlags();
    }
  }
  
  /**
   * Recomputes the four first and last flags from chapterIndex, pageIndex and the cached pages.
   * With no layout cached every flag keeps its old value.
   */
  public void updateFlags()
  {
    Vector<RichPage> pages = getPageList();
    if (pages != null)
    {
      int position = getChapterIndex();
      int size = pages.size();
      if (size > 0)
      {
        // isBookLastPage also requires being in the last chapter. isChapterLastPage looks only at the
        // page.
        if ((position >= getChapterCount() - 1) && (this.pageIndex == size - 1)) {
          this.isBookLastPage = true;
        } else {
          this.isBookLastPage = false;
        }
        if (this.pageIndex == size - 1) {
          this.isChapterLastPage = true;
        } else {
          this.isChapterLastPage = false;
        }
      }
      else
      {
        // Empty page list: pageIndex 0 counts as both the first and the last page of the chapter.
        if ((position >= getChapterCount() - 1) && (this.pageIndex == size)) {
          this.isBookLastPage = true;
        } else {
          this.isBookLastPage = false;
        }
        if (this.pageIndex == size) {
          this.isChapterLastPage = true;
        } else {
          this.isChapterLastPage = false;
        }
      }
      // Unlike isChapterFirstPage, isBookFirstPage also requires chapter 0.
      if ((getChapterIndex() == 0) && (this.pageIndex == 0)) {
        this.isBookFirstPage = true;
      } else {
        this.isBookFirstPage = false;
      }
      if (this.pageIndex == 0) {
        this.isChapterFirstPage = true;
      } else {
        this.isChapterFirstPage = false;
      }
    }
  }
  
  /**
   * Re-reads currentPage and the flags from the cache without reloading the chapter.
   */
  @Override
  public void reloadPage()
  {
    updateCurrentPage();
    updateFlags();
  }
  
  /**
   * Negative chapters clamp to 0. A page matches when getLineCount() is at or below offset and
   * getWordCount() is above it, and only a match stores charOffset. Example: pages covering 0 to
   * 1200 and 1200 to 2400 with offset 1500 select page 1. With no layout cached only chapterIndex
   * changes.
   */
  @Override
  public void seekTo(long chapter, int offset, int page)
  {
    this.chapterIndex = ((int)(chapter < 0L ? 0L : chapter));
    Vector<RichPage> pages = getPageList();
    if (pages != null)
    {
      int size = pages.size();
      if (size > 0)
      {
        for (int i = 0; i < size; i++)
        {
          RichPage candidate = pages.get(i);
          if ((candidate.getLineCount() <= offset) && (candidate.getWordCount() > offset))
          {
            this.pageIndex = i;
            this.charOffset = offset;
            updateCurrentPage();
            break;
          }
        }
        // Falls back to the chapter's last page only while currentPage is still null.
        if (this.currentPage == null)
        {
          this.pageIndex = (size - 1);
          updateCurrentPage();
        }
      }
      else if (size == 0)
      {
        // On an empty list pageIndex is 0 and updateCurrentPage finds no page.
        this.pageIndex = 0;
        updateCurrentPage();
      }
      updateFlags();
    }
  }
  
  /**
   * Returns null before any page exists, {0, 0} when chapterIndex is not below the chapter count,
   * and otherwise the chapter index with the current page's getLineCount() value.
   */
  @Override
  public int[] getPosition()
  {
    if (this.currentPage == null) {
      return null;
    }
    if (getChapterCount() <= getChapterIndex()) {
      return new int[] { 0, 0 };
    }
    return new int[] { this.chapterIndex, this.currentPage.getLineCount() };
  }
  
  /**
   * Each chapter gets an equal share of the book, and pages divide that share. Example: 10
   * chapters, chapter 3, pageIndex 2 of 4 pages gives 3/10 + 1/10 × 2/4 = 0.35. With no chapters
   * it returns 0.
   */
  @Override
  public float getProgress()
  {
    float percent = 0.0F;
    int count = getChapterCount();
    if (count != 0)
    {
      float chapterPart = (float) getChapterIndex() / count;
      if (getPageCount() > 0) {
        percent = 1.0F / count * ((float) this.pageIndex / getPageCount());
      }
      percent += chapterPart;
    }
    return percent;
  }
  
  /**
   * Unlike goToChapterStart it clears chapterSwitching, so notifyChapter redraws the page instead
   * of updating the pager, and pageIndex is 0 before the load begins.
   */
  @Override
  public void jumpToChapter(long chapter)
  {
    this.chapterSwitching = false;
    this.isBackward = false;
    this.chapterIndex = ((int) chapter);
    this.pageIndex = 0;
    if (loadChapter(chapter))
    {
      updateCurrentPage();
      updateFlags();
    }
  }
  
  /**
   * charOffset is stored before loading, so if the pages are not ready notifyReady uses it through
   * selectPageAt; if they are ready, the same offset rule as seekTo picks the page now. charOffset
   * stays set in that case, and page is unused. With no match pageIndex is kept.
   */
  @Override
  public void jumpToOffset(long chapter, int offset, int page)
  {
    this.chapterSwitching = false;
    this.isBackward = false;
    this.chapterIndex = ((int) chapter);
    this.charOffset = offset;
    if (loadChapter(chapter))
    {
      Vector<RichPage> pages = getPageList();
      if (pages != null) {
        for (int i = 0; i < pages.size(); i++)
        {
          RichPage candidate = pages.get(i);
          if ((candidate != null) && (candidate.getLineCount() <= offset) && (offset < candidate.getWordCount()))
          {
            this.pageIndex = i;
            break;
          }
        }
      }
      updateCurrentPage();
      updateFlags();
    }
  }
  
  @Override
  public void jumpToPercent(float percent)
  {
    this.chapterSwitching = false;
    this.isBackward = false;
    ArrayList<ReadingRange> chapters = EpubCache.getInstance(this.bookId).getChapters();
    if ((chapters == null) || (chapters.size() == 0)) {
      return;
    }
    // The index is truncated, so the last chapter is reached only at 1.0. Example: 21 chapters and
    // 0.5 give (21 - 1) × 0.5 = chapter 10.
    int chapter = this.chapterIndex = ((int)((chapters.size() - 1) * percent));
    this.pageIndex = 0;
    if (loadChapter(chapter))
    {
      updateCurrentPage();
      updateFlags();
    }
  }
  
  /**
   * Returns the chapter index, not a character position.
   */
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
    ArrayList<ReadingRange> chapters = EpubCache.getInstance(this.bookId).getChapters();
    return (chapters != null) && (this.chapterIndex >= 0) && (this.chapterIndex < chapters.size()) && (chapters.get(this.chapterIndex) != null) ? chapters.get(this.chapterIndex).chapterName : null;
  }
  
  /**
   * Uses the same truncating mapping as jumpToPercent; with no chapter list it returns an empty
   * string.
   */
  @Override
  public String getChapterTitleAt(float percent)
  {
    ArrayList<ReadingRange> chapters = EpubCache.getInstance(this.bookId).getChapters();
    return (chapters != null) && (chapters.size() != 0) ? chapters.get((int)((chapters.size() - 1) * percent)).chapterName : "";
  }
  
  @Override
  public ChapterInfo getCurrentChapterInfo()
  {
    ArrayList<ReadingRange> chapters = EpubCache.getInstance(this.bookId).getChapters();
    return (chapters != null) && (this.chapterIndex >= 0) && (this.chapterIndex < chapters.size()) ? chapters.get(this.chapterIndex) : null;
  }
  
  /**
   * Reads the name kept in bookInfo, not the EPUB chapter list that getChapterName uses.
   */
  @Override
  public String getChapterTitle()
  {
    return this.bookInfo.chapterName;
  }
  
  @Override
  public long getBookId()
  {
    return this.bookId;
  }
  
  @Override
  public ChapterContent getContent()
  {
    ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(this.chapterIndex, this.bookId);
    return layout == null ? null : layout.getContent();
  }
  
  /**
   * The three span methods do nothing for EPUB pages.
   */
  @Override
  public void setSpan(Object data, int start, int end) {}
  
  @Override
  public void removeSpan(Object data) {}
  
  @Override
  public void removeSpans(Class type) {}
  
  @Override
  public int getChapterCount()
  {
    return EpubCache.getInstance(this.bookId).getChapterCount();
  }
  
  /**
   * Null without bookInfo or while the current chapter's layout is not cached; callers must handle
   * null.
   */
  @Override
  public Vector<RichPage> getPageList()
  {
    Vector<RichPage> pages = null;
    if (this.bookInfo != null)
    {
      ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(this.chapterIndex, this.bookId);
      if (layout != null) {
        pages = layout.getPages();
      }
    }
    return pages;
  }
  
  /**
   * Counts 1 when no layout is cached, so navigation treats a chapter that is not ready as a
   * single page.
   */
  @Override
  public int getPageCount()
  {
    return getPageList() == null ? 1 : getPageList().size();
  }
  
  /**
   * One chapter name per chapter, in order, from EpubCache; null when there is no chapter list.
   */
  @Override
  public String[] getTags()
  {
    ArrayList<ReadingRange> chapters = EpubCache.getInstance(this.bookId).getChapters();
    String[] names;
    if (chapters == null)
    {
      names = null;
    }
    else
    {
      int count = getChapterCount();
      names = new String[count];
      for (int i = 0; i < count; i++) {
        names[i] = chapters.get(i).chapterName;
      }
    }
    return names;
  }
  
  /**
   * selected is ignored; the tag is the whole text of the current page, or null before any page
   * exists.
   */
  @Override
  public String getNextTtsTag(boolean selected)
  {
    return this.currentPage == null ? null : new StringBuffer().append(getPageText()).toString();
  }
  
  /**
   * Concatenates the TextWord elements of each laid-out line from its start to its end element
   * index, with no separators, and skips all other element kinds. Pages that are not EpubRichPage
   * give an empty string. An exception is logged and the text collected up to that point is
   * returned.
   */
  @Override
  public String getPageText()
  {
    StringBuffer buffer = new StringBuffer();
    try
    {
      if (this.currentPage instanceof EpubRichPage)
      {
        EpubPageLayout layout = ((EpubRichPage) this.currentPage).getLayout();
        if ((layout != null) && (layout.getLines() != null))
        {
          for (int i = 0; i < layout.getLines().size(); i++)
          {
            LineInfo line = layout.getLines().get(i);
            ParagraphCursor cursor = line.paragraphCursor;
            int endIndex = line.endElementIndex;
            int startChar = line.startCharIndex;
            for (int index = line.startElementIndex; index != endIndex; index++)
            {
              TextElement element = cursor.getElement(index);
              if (element instanceof TextWord)
              {
                TextWord word = (TextWord) element;
                buffer.append(new String(word.data, word.offset, word.length));
              }
            }
          }
          // pages without any text are shown as a picture placeholder
          if (buffer.length() == 0) {
            buffer.append("[\u56fe\u7247]");
          }
        }
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return buffer.toString();
  }
  
  @Override
  public boolean isLoadingPage()
  {
    return (this.currentPage != null) && (this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_LOADING);
  }
  
  @Override
  public boolean isBuyPage()
  {
    return (this.currentPage != null) && (this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_QD_EPUB_BUY);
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
    return (this.currentPage != null) && (this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT);
  }
  
  @Override
  public boolean isErrorPage()
  {
    return (this.currentPage != null) && (this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_ERROR);
  }
  
  @Override
  public boolean isDownloadingPage()
  {
    return (this.currentPage != null) && (this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_DOWNLOADING);
  }
  
  public void onDetach() {}
  
  @Override
  public long getFirstReadableOffset()
  {
    return 0L;
  }
  
  /**
   * Uses the same offset range rule as seekTo. On a match it resets charOffset to 0 so
   * later loads do not seek again. With no match, pageIndex and currentPage are left as they were.
   */
  private void selectPageAt(int offset)
  {
    Vector<RichPage> pages = getPageList();
    if (pages != null)
    {
      for (int i = 0; i < pages.size(); i++)
      {
        RichPage candidate = pages.get(i);
        if ((candidate != null) && (candidate.getLineCount() <= offset) && (offset < candidate.getWordCount()))
        {
          this.pageIndex = i;
          this.currentPage = pages.get(this.pageIndex);
          this.charOffset = 0;
          return;
        }
      }
      return;
    }
  }
  
  /**
   * Receives the content provider's notifications and applies them to the enclosing engine's page
   * state.
   */
  class PageCallback
    implements PageStateListener
  {
    private PageCallback()
    {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }
    
    /**
     * On the first call it seeks to bookInfo's saved position. Later calls clamp pageIndex to the
     * new page list: a backward move lands on the last page, while a forward move keeps pageIndex
     * unless it is past the end. Example: moving back into a chapter of 8 pages sets pageIndex to
     * 7. It then picks the page, updates the flags and runs onPageShown.
     */
    @Override
    public void notifyReady(long chapter)
    {
      if (EpubPageEngine.this.initialLoad)
      {
        if (EpubPageEngine.this.bookInfo != null) {
          EpubPageEngine.this.seekTo(chapter, EpubPageEngine.this.bookInfo.startCharOffset, EpubPageEngine.this.bookInfo.startPage);
        }
        EpubPageEngine.this.initialLoad = false;
      }
      else if (EpubPageEngine.this.getPageList() != null)
      {
        int size = EpubPageEngine.this.getPageList().size();
        if (EpubPageEngine.this.isBackward)
        {
          if (size > 0) {
            EpubPageEngine.this.pageIndex = (size - 1);
          }
        }
        else if (size > 0)
        {
          if (EpubPageEngine.this.pageIndex > size - 1) {
            EpubPageEngine.this.pageIndex = (size - 1);
          }
        }
        else if (EpubPageEngine.this.pageIndex < 0) {
          // Empty page list: only a negative index is corrected.
          EpubPageEngine.this.pageIndex = 0;
        }
      }
      // A pending charOffset, set by jumpToOffset or seekTo, overrides pageIndex.
      // selectPageAt clears it once a page is found.
      if (EpubPageEngine.this.charOffset > 0) {
        EpubPageEngine.this.selectPageAt(EpubPageEngine.this.charOffset);
      } else {
        EpubPageEngine.this.updateCurrentPage();
      }
      EpubPageEngine.this.updateFlags();
      EpubPageEngine.this.onPageShown(chapter);
    }
    
    /**
     * Shows a placeholder page for a chapter that is not ready. A chapter value of -111 selects
     * the downloading type, and any other value selects loading. The chapter number is stored as
     * the page timestamp. During a chapter switch the pager is updated; otherwise the page is
     * redrawn.
     */
    @Override
    public void notifyChapter(long chapter, String chapterName)
    {
      EpubPageEngine.this.pageIndex = 0;
      EpubPageEngine.this.currentPage = new RichPage();
      EpubPageEngine.this.currentPage.setChapterName(chapterName);
      EpubPageEngine.this.currentPage.setTimestamp(chapter);
      if (chapter == -111L) {
        EpubPageEngine.this.currentPage.setPageType(QDRichPageType.PAGE_TYPE_DOWNLOADING);
      } else {
        EpubPageEngine.this.currentPage.setPageType(QDRichPageType.PAGE_TYPE_LOADING);
      }
      EpubPageEngine.this.currentPage.setCategory(QDPageCategory.PAGE_CATEGORY_QD_EPUB);
      if (EpubPageEngine.this.pageListener != null)
      {
        if (EpubPageEngine.this.chapterSwitching) {
          EpubPageEngine.this.pageListener.updatePager();
        } else {
          EpubPageEngine.this.pageListener.redrawPage();
        }
      }
    }
    
    /**
     * Builds an error page carrying the url and priority, then runs onPageShown, which refreshes
     * the reader and may preload the nearby chapters.
     */
    @Override
    public void notifyError(String url, int priority, long chapter, String chapterName)
    {
      EpubPageEngine.this.pageIndex = 0;
      EpubPageEngine.this.currentPage = new RichPage();
      EpubPageEngine.this.currentPage.setChapterName(chapterName);
      EpubPageEngine.this.currentPage.setTimestamp(chapter);
      EpubPageEngine.this.currentPage.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
      EpubPageEngine.this.currentPage.setCategory(QDPageCategory.PAGE_CATEGORY_QD_EPUB);
      EpubPageEngine.this.currentPage.setUrl(url);
      EpubPageEngine.this.currentPage.setPriority(priority);
      EpubPageEngine.this.onPageShown(chapter);
    }
  }
}
