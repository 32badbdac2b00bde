/*
 * Drives page and chapter navigation for a book. The current chapter id is kept in charPosition
 * and a page index within that chapter in pageIndex, and page lists are read from the shared
 * ChapterCacheManager layout for that chapter. Loading goes through a TextContentProvider, which
 * reports back through OwnerStateListener. That listener writes pageIndex, currentPage and
 * firstLoad back into this controller and reads isBackward, chapterSwitching and pageOffset, so
 * the navigation methods set those fields before calling loadAt. prevPage and nextPage move within
 * the chapter until canMove reports a chapter edge, then open the neighbouring chapter.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.content.TextContentProvider;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.PageSelection;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.pagination.ChapterPreloader;
import com.jaltelio.QDReader.readerengine.pagination.HongBaoChecker;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 章节翻页控制器
 * 管理章节边界的翻页逻辑，支持章节切换、页面预加载、跨章节翻页
 */
public class ChapterPageController extends ReaderController {
    private OwnerStateListener stateListener;

    /**
     * Holds the current chapter id, not a character position. getChapterIndex, getPageList,
     * getContent and getCurrentChapterInfo all look it up by this id. The values 0 and -1 are
     * normalized to -10000.
     */
    private long charPosition;
    /**
     * A character offset still waiting to be turned into a page. OwnerStateListener.notifyReady
     * calls locatePage while it is above zero, and locatePage zeroes it on a match, so it applies
     * once.
     */
    int pageOffset;
    /**
     * Copy cached by loadCurrent. prevPage and nextPage read it instead of a fresh lookup only
     * while the chapter list reports that it was reloaded.
     */
    private int chapterIndex;
    private ArrayList<Long> pendingIds = new ArrayList();
    long bookId;
    int pageIndex;
    /**
     * The page on screen. OwnerStateListener also replaces it with loading or error placeholder
     * pages.
     */
    RichPage currentPage;
    /**
     * Stays true until the first notifyReady, which then applies the shelf item's saved offset and
     * page through seekTo.
     */
    boolean firstLoad = true;

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param bookInfo    书籍信息
     * @param pageWidth   页面宽度
     * @param pageHeight  页面高度
     */
    public ChapterPageController(Context context, ShelfBookItem bookInfo, int pageWidth, int pageHeight) {
        super(context, bookInfo, pageWidth, pageHeight);
        this.contentProvider = new TextContentProvider(bookInfo.qdBookId);
        // Provider callbacks reach the controller through this listener, so it is attached here,
        // before loadCurrent or loadAt can ask the provider for a chapter.
        this.stateListener = new OwnerStateListener(this);
        this.contentProvider.setListener(this.stateListener);
    }

    @Override
    public void loadCurrent() {
        // Does nothing without bookInfo. The page size is set before seekTo so layouts match this
        // viewport. If the layout is not cached yet, seekTo finds no page list, and the saved
        // offset is applied later by notifyReady while firstLoad is true.
        if (this.bookInfo != null) {
            this.bookId = this.bookInfo.qdBookId;
            this.charPosition = this.bookInfo.startChapterId;
            if (this.charPosition == 0L || this.charPosition == -1L) {
                this.charPosition = -10000L;
            }

            // Cached here because after a chapter-list reload, nextPage and prevPage read this
            // field rather than looking the index up again.
            this.chapterIndex = this.getChapterIndex();
            this.contentProvider.setPageSize(this.pageWidth, this.pageHeight);
            this.seekTo(this.charPosition, this.bookInfo.startCharOffset, this.bookInfo.startPage);
        }

    }

    @Override
    public void restoreLocation() {
        this.loadAt(this.charPosition);
    }

    @Override
    public void reset() {
        this.pageOffset = 0;
        // Drops the pending offset and the shared caches: preloaded chapters, built layouts, and
        // the chapter list's unlocked and extra data. The next load therefore rebuilds its data.
        this.pendingIds.clear();
        ChapterPreloader.getInstance().reset();
        ChapterCacheManager.getInstance().clear();
        ChapterListManager.getInstance(this.bookId, true).clearUnlockedChapters();
        ChapterListManager.getInstance(this.bookId, true).clearExtraCaches();
    }

    public boolean loadAt(long chapterId) {
        boolean isDone = false;
        if (this.contentProvider != null) {
            // Same normalization as loadCurrent. charPosition is changed as well, so later lookups
            // use the same id the provider prepared.
            if (chapterId == 0L || chapterId == -1L) {
                chapterId = -10000L;
                this.charPosition = -10000L;
            }

            boolean autoDownload = QDReaderUserSetting.getInstance().isAutoDownloadNextChapter();
            isDone = this.contentProvider.prepareChapter(chapterId, autoDownload);
            if (isDone) {
                // Backward opens keep pageIndex, so openPreviousChapter and notifyReady can move
                // it to the chapter's last page. A false result from prepareChapter leaves
                // pageIndex and the listener untouched.
                if (!this.isBackward) {
                    this.pageIndex = 0;
                }

                if (!this.preloadMode) {
                    if (this.stateListener != null) {
                        // The chapter the provider prepared: an id the list lacks (-10000 with no
                        // front page) stands for the book's start chapter
                        ((TextContentProvider) this.contentProvider).notifyCurrentChapter();
                    }
                } else {
                    // In preload mode the chapter goes to ChapterPreloader instead of being
                    // announced as current.
                    ChapterPreloader.getInstance().preload(chapterId, this.bookId, this.bookInfo.qdBookId, this.pageWidth, this.pageHeight);
                }
            }
        }

        return isDone;
    }

    @Override
    public void refresh(long forceFileIndex, boolean needRefresh) {
        // Clearing the layout cache forces re-pagination. The second argument given to
        // releaseChapter is the user's auto-download-next-chapter setting.
        if (needRefresh) {
            ChapterCacheManager.getInstance().clear();
        }

        if (this.contentProvider != null) {
            boolean isReverse = QDReaderUserSetting.getInstance().isAutoDownloadNextChapter();
            this.contentProvider.releaseChapter(forceFileIndex, isReverse);
        }

    }

    @Override
    public void onPageShown(long chapterId) {
        // Called by OwnerStateListener after each ready chapter or error page.
        if (this.pageListener != null) {
            this.pageListener.refreshReader();
        }

        if (this.bookInfo != null && !this.skipPrefetch) {
            ChapterPreloader.getInstance().preload(chapterId, this.bookId, this.bookInfo.qdBookId, this.pageWidth, this.pageHeight);
        }

        // skipPrefetch suppresses preloading for one call only, because it is cleared here every
        // time.
        this.skipPrefetch = false;
        if (!this.isCopyrightPage() && QDUserManager.getInstance().isLoggedIn() && ChapterListManager.getInstance(this.bookId, true).isChapterNotUnlocked(chapterId) && this.bookInfo != null) {
            HongBaoChecker.checkHongBao(this.context, this.bookInfo.bookId, this.bookId, chapterId, new OwnerDataListener(this));
        }

    }

    @Override
    public boolean prevPage() {
        boolean bIsOpen;
        int pageCount;
        // canMove(false) is true at page 0 of the chapter or when its cached page list is empty,
        // so this branch crosses to the previous chapter.
        if (this.canMove(false)) {
            Logger.e("prev chapters");
            int prevChapterIndex;
            // After a chapter-list reload the index cached by loadCurrent is used, and the flag is
            // cleared so this happens once.
            if (ChapterListManager.getInstance(this.bookId, true).isReloaded()) {
                prevChapterIndex = this.chapterIndex - 1;
                ChapterListManager.getInstance(this.bookId, true).setReloaded(false);
            } else {
                prevChapterIndex = this.getChapterIndex() - 1;
            }

            // When the book setting is "0", which is also the default, chapters whose volumeCode
            // is "100" are skipped. The search may return -1.
            boolean isSkipWorkPlusChapter = "0".equals(BookShelfManager.getInstance().getBookSettingOrDefault(this.bookInfo.qdBookId, "isSkipWorkPlusChapter", "0"));
            if (isSkipWorkPlusChapter) {
                prevChapterIndex = this.findPrevValidChapter(prevChapterIndex);
            }

            long chapterId = ChapterListManager.getInstance(this.bookId, true).getChapterId(prevChapterIndex);
            // An index of -1 makes openPreviousChapter mark the first page of the book and return
            // true.
            bIsOpen = this.openPreviousChapter(prevChapterIndex, chapterId);
        } else {
            pageCount = this.getPageCount();
            // Within the chapter, step back one page, never below 0. True is returned even when
            // the page did not change.
            if (pageCount > 0 && this.pageIndex > 0) {
                --this.pageIndex;
                this.updateCurrentPage();
            }

            this.updatePageFlags();
            bIsOpen = true;
        }

        return bIsOpen;
    }

    @Override
    public boolean nextPage() {
        boolean bIsOpen;
        int chapterIndex;
        // canMove(true) is true only on the chapter's last page (or an empty cached page list),
        // and only when a later chapter exists.
        if (this.canMove(true)) {
            Logger.e("next chapters");
            // Unlike prevPage, the reloaded case uses the cached index without adding 1.
            if (ChapterListManager.getInstance(this.bookId, true).isReloaded()) {
                chapterIndex = this.chapterIndex;
                ChapterListManager.getInstance(this.bookId, true).setReloaded(false);
            } else {
                chapterIndex = this.getChapterIndex() + 1;
            }

            boolean isSkipWorkPlusChapter = "0".equals(BookShelfManager.getInstance().getBookSettingOrDefault(this.bookInfo.qdBookId, "isSkipWorkPlusChapter", "0"));
            if (isSkipWorkPlusChapter) {
                // findNextValidChapter returns -1 when every remaining chapter has volumeCode
                // "100". openChapter then returns false.
                chapterIndex = this.findNextValidChapter(chapterIndex);
            }

            long chapterId = ChapterListManager.getInstance(this.bookId, true).getChapterId(chapterIndex);
            bIsOpen = this.openChapter(chapterIndex, chapterId);
        } else {
            // Here chapterIndex holds the page count. The page advances only while pageIndex is
            // below the last index.
            chapterIndex = this.getPageCount();
            int pageCount = chapterIndex - 1;
            if (chapterIndex > 0 && this.pageIndex < pageCount) {
                ++this.pageIndex;
                this.updateCurrentPage();
            }

            this.updatePageFlags();
            bIsOpen = true;
        }

        return bIsOpen;
    }

    /**
     * Opens a chapter forward at its first page. Setting chapterSwitching to true makes
     * notifyChapter call updatePager rather than redrawPage. A negative index returns false with
     * no load and no tracking.
     */
    public boolean openChapter(int chapterIndex, long chapterId) {
        boolean isDone = false;
        if (chapterIndex >= 0) {
            // The click report and the TTS cursor reset run before charPosition changes, so both
            // apply to the chapter being left.
            this.reportEvent("chapterswitch");
            this.resetAllPageFlags();
            this.isBackward = false;
            this.chapterSwitching = true;
            this.charPosition = chapterId;
            isDone = this.loadAt(chapterId);
            if (isDone) {
                if (this.getPageCount() > 0) {
                    this.pageIndex = 0;
                    this.updateCurrentPage();
                }

                this.updatePageFlags();
            }

            // Tracked whether or not loadAt succeeded, using the new chapter id from
            // getCharPosition.
            StatsReporter.track("qd_F74", false, new ParamEntry[]{new ParamEntry(20161017, this.bookInfo != null ? String.valueOf(this.bookInfo.qdBookId) : ""), new ParamEntry(20161018, String.valueOf(this.getCharPosition())), new ParamEntry(20162012, String.valueOf(0))});
        }

        return isDone;
    }

    /**
     * Opens a chapter backward and lands on its last page. isBackward tells loadAt to keep
     * pageIndex and tells notifyReady to jump to the last page when the layout arrives. Unlike
     * openChapter, isDone starts true and no stats are sent.
     */
    public boolean openPreviousChapter(int chapterIndex, long chapterId) {
        boolean isDone = true;
        if (chapterIndex >= 0) {
            this.reportEvent("chapterswitch");
            this.resetAllPageFlags();
            this.isBackward = true;
            this.chapterSwitching = true;
            this.charPosition = chapterId;
            isDone = this.loadAt(chapterId);
            if (isDone) {
                if (this.getPageCount() > 0) {
                    this.pageIndex = this.getPageCount() - 1;
                    this.updateCurrentPage();
                }

                this.updatePageFlags();
            }
        } else {
            this.isBookFirstPage = true;
        }

        return isDone;
    }

    @Override
    public void resetAllPageFlags() {
        // Sets every page's TTS cursor to -1, so the next getNextTtsTag step, which adds 1 first,
        // starts at selection 0.
        Vector<RichPage> pageList = this.getPageList();
        if (pageList != null) {
            for(int i = 0; i < pageList.size(); ++i) {
                RichPage page = pageList.get(i);
                if (page != null) {
                    page.setCurrentIndex(-1);
                }
            }
        }

    }

    @Override
    public long getFirstReadableOffset() {
        // Returns the id of the first chapter whose volumeCode is not "100" and whose id is not
        // -10000. Without such a chapter it falls back to the current page's timestamp, which the
        // placeholder pages set to their chapter id, or to 0 when there is no page.
        long fileIndex = this.currentPage == null ? 0L : this.currentPage.getTimestamp();
        ArrayList<ChapterInfo> array = ChapterListManager.getInstance(this.bookId, true).getChapters();
        if (array != null && array.size() > 0) {
            for(int i = 0; i < array.size(); ++i) {
                ChapterInfo chapterInfo = array.get(i);
                if (!"100".equals(chapterInfo.volumeCode) && chapterInfo.chapterId != -10000L) {
                    return chapterInfo.chapterId;
                }
            }
        }

        return fileIndex;
    }

    @Override
    public boolean hasNextChapterData() {
        // True only when the next chapter's layout is already cached with at least one page.
        // Nothing is loaded here.
        boolean hasData = false;
        int chapterIndex = this.getChapterIndex() + 1;
        if (chapterIndex < ChapterListManager.getInstance(this.bookId, true).getChapterCount()) {
            long fileIndex = ChapterListManager.getInstance(this.bookId, true).getChapterId(chapterIndex);
            ChapterLayout chapterLayout = ChapterCacheManager.getInstance().getLayout(fileIndex, this.bookId);
            hasData = chapterLayout != null && chapterLayout.getPages().size() > 0;
        }

        return hasData;
    }

    @Override
    public boolean hasPrevChapterData() {
        // Same cache-only test for the previous chapter.
        int chapterIndex = this.getChapterIndex() - 1;
        long fileIndex = ChapterListManager.getInstance(this.bookId, true).getChapterId(chapterIndex);
        ChapterLayout chapterLayout = ChapterCacheManager.getInstance().getLayout(fileIndex, this.bookId);
        return chapterLayout != null && chapterLayout.getPages().size() > 0;
    }

    // 是否需要跨章节翻页
    private boolean canMove(boolean direction) {
        // Forward example: with 5 pages at pageIndex 4 in chapter 2 of 10, the test 4 > 4 is false
        // and 2 >= 9 is false, so the result is true. Backward has no check for chapter 0, so page
        // 0 of the first chapter returns true, and prevPage then reaches index -1.
        boolean canMove = true;
        int chapterIndex = this.getChapterIndex();
        int pageCount = this.getPageCount();
        if (direction) {
            ArrayList<ChapterInfo> array = ChapterListManager.getInstance(this.bookId, true).getChapters();
            int count = array == null ? 0 : array.size();
            if (chapterIndex >= count - 1 || pageCount - 1 > this.pageIndex && pageCount != 0) {
                canMove = false;
            }
        } else if (chapterIndex < 0 || this.pageIndex != 0 && pageCount != 0) {
            canMove = false;
        }

        return canMove;
    }

    /**
     * Scans forward from chapterIndex for the first chapter whose volumeCode is not "100". A null
     * or empty list returns the index unchanged; otherwise no match gives -1.
     */
    private int findNextValidChapter(int chapterIndex) {
        ArrayList<ChapterInfo> array = ChapterListManager.getInstance(this.bookId, true).getChapters();
        int volumePageIndex = chapterIndex;
        if (array != null && array.size() > 0) {
            volumePageIndex = -1;
            for(int i = chapterIndex; i < array.size(); ++i) {
                ChapterInfo chapterInfo = array.get(i);
                if (!"100".equals(chapterInfo.volumeCode)) {
                    volumePageIndex = i;
                    break;
                }
            }
        }

        return volumePageIndex;
    }

    /**
     * Scans backward. The -10000 start entry is accepted even when its volumeCode is "100", so the
     * book's start chapter stays reachable. A negative start index skips the loop and yields -1
     * for a non-empty list.
     */
    private int findPrevValidChapter(int chapterIndex) {
        ArrayList<ChapterInfo> array = ChapterListManager.getInstance(this.bookId, true).getChapters();
        int volumePageIndex = chapterIndex;
        if (array != null && array.size() > 0) {
            volumePageIndex = -1;
            for(int i = chapterIndex; i >= 0; --i) {
                ChapterInfo chapterInfo = array.get(i);
                if (!"100".equals(chapterInfo.volumeCode) || chapterInfo.chapterId == -10000L) {
                    volumePageIndex = i;
                    break;
                }
            }
        }

        return volumePageIndex;
    }

    @Override
    public RichPage getCurrentPage() {
        return this.currentPage;
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    public void updateCurrentPage() {
        Vector<RichPage> pages = this.getPageList();
        // An out-of-range pageIndex leaves currentPage as it was. In preload mode a volume page is
        // stepped over to the following page, and pageIndex follows it.
        if (pages != null && this.pageIndex <= pages.size() - 1 && this.pageIndex >= 0) {
            this.currentPage = pages.get(this.pageIndex);
            if (this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME && this.preloadMode && pages.size() > 1) {
                this.currentPage = pages.get(this.pageIndex + 1);
                ++this.pageIndex;
            }
        }

    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Indexes outside 0..getPageCount()-1 are ignored.
        if (pageIndex >= 0 && pageIndex < this.getPageCount()) {
            this.pageIndex = pageIndex;
            this.updateCurrentPage();
            this.updatePageFlags();
        }

    }

    /**
     * Picks the first page whose getLineCount() is at most pos and whose getWordCount() is above
     * it, treating the two values as a half-open range. No match leaves pageIndex, currentPage and
     * pageOffset unchanged.
     */
    void locatePage(int pos) {
        Vector<RichPage> pages = this.getPageList();
        if (pages != null) {
            for(int i = 0; i < pages.size(); ++i) {
                RichPage page = pages.get(i);
                if (page != null && page.getLineCount() <= pos && pos < page.getWordCount()) {
                    this.pageIndex = i;
                    this.currentPage = pages.get(this.pageIndex);
                    this.pageOffset = 0;
                    break;
                }
            }
        }

    }

    /**
     * Each flag is computed as a condition and then negated. Example: with 10 chapters,
     * chapterIndex 9, 5 pages and pageIndex 4, both last-page flags are true. With no pages, page
     * 0 counts as the last page. First-of-book needs chapter 0 and page 0.
     */
    public void updatePageFlags() {
        int chapterIndex = this.getChapterIndex();
        Vector<RichPage> pages = this.getPageList();
        int count = pages == null ? 0 : pages.size();
        if (count > 0) {
            this.isBookLastPage = chapterIndex < this.getChapterCount() - 1 || this.pageIndex != count - 1;
            this.isBookLastPage = !this.isBookLastPage;
            this.isChapterLastPage = this.pageIndex != count - 1;
            this.isChapterLastPage = !this.isChapterLastPage;
        } else {
            this.isBookLastPage = chapterIndex < this.getChapterCount() - 1 || this.pageIndex != count;
            this.isBookLastPage = !this.isBookLastPage;
            this.isChapterLastPage = this.pageIndex != count;
            this.isChapterLastPage = !this.isChapterLastPage;
        }

        this.isBookFirstPage = chapterIndex == 0 && this.pageIndex == 0;
        this.isChapterFirstPage = this.pageIndex == 0;
    }

    @Override
    public void reloadPage() {
        this.updateCurrentPage();
        this.updatePageFlags();
    }

    @Override
    public void seekTo(long charPosition, int startOffset, int volumePageIndex) {
        this.charPosition = charPosition;
        Vector<RichPage> pages = this.getPageList();
        if (pages != null) {
            int count = pages.size();
            if (count > 0) {
                for(int i = 0; i < count; ++i) {
                    RichPage page = pages.get(i);
                    if (page.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME && volumePageIndex > 1) {
                        this.pageIndex = i;
                        this.updateCurrentPage();
                        return;
                    }

                    if (page.getLineCount() <= startOffset && page.getWordCount() > startOffset) {
                        this.pageIndex = i;
                        this.updateCurrentPage();
                        break;
                    }
                }

                // The fallback to the last page applies only while currentPage is null, so a page
                // kept from earlier prevents it.
                if (this.currentPage == null) {
                    this.pageIndex = count - 1;
                    this.updateCurrentPage();
                }
            } else if (count == 0) {
                // With an empty list pageIndex becomes 0, and updateCurrentPage then leaves
                // currentPage unchanged.
                this.pageIndex = 0;
                this.updateCurrentPage();
            }

            this.updatePageFlags();
        }

    }

    @Override
    public int[] getPosition() {
        // Returns null while there is no page or only the loading placeholder. Otherwise it
        // returns the chapter id narrowed to int, the page's getLineCount() (0 when the page has
        // no elements) and chapterIndex. It returns zeros when the list is missing or shorter than
        // the index.
        int[] loc = null;
        if (this.currentPage != null && this.currentPage.getPageType() != QDRichPageType.PAGE_TYPE_LOADING) {
            ArrayList<ChapterInfo> array = ChapterListManager.getInstance(this.bookId, true).getChapters();
            if (array == null) {
                loc = new int[]{0, 0, 0};
            } else {
                int chapterIndex = this.getChapterIndex();
                if (array.size() <= chapterIndex) {
                    loc = new int[]{0, 0, 0};
                } else if (this.currentPage.getElements().size() > 0) {
                    Logger.e("getCurrPosition chapterIndex = " + chapterIndex);
                    loc = new int[]{(int)this.charPosition, this.currentPage.getLineCount(), chapterIndex};
                } else {
                    loc = new int[]{(int)this.charPosition, 0, chapterIndex};
                }
            }
        }

        return loc;
    }

    @Override
    public float getProgress() {
        // Each chapter owns 1/chapterCount of the range, and its pages split that share. Example:
        // 10 chapters, chapterIndex 3 and pageIndex 2 of 4 give 0.3 + 0.1 × 0.5 = 0.35. An
        // uncached chapter counts as one page and adds nothing.
        float progress = 0.0F;
        int chapterCount = this.getChapterCount();
        if (chapterCount != 0) {
            int chapterIndex = this.getChapterIndex();
            float chapterQuota = 1.0F / (float)chapterCount;
            progress = (float)chapterIndex / (float)chapterCount;
            if (this.getPageCount() > 0) {
                progress += chapterQuota * ((float)this.pageIndex / (float)this.getPageCount());
            }
        }

        return progress;
    }

    @Override
    public void jumpToChapter(long node) {
        // chapterSwitching false makes notifyChapter redraw in place instead of calling
        // updatePager. pageIndex is set to 0 before loading.
        this.chapterSwitching = false;
        this.isBackward = false;
        this.charPosition = node;
        this.pageIndex = 0;
        boolean isDone = this.loadAt(node);
        if (isDone) {
            this.reloadPage();
            this.reportEvent("chapterswitch");
        }

    }

    @Override
    public void jumpToOffset(long node, int startOffset, int volumePageIndex) {
        this.chapterSwitching = false;
        this.isBackward = false;
        this.charPosition = node;
        // The offset is stored first so a later notifyReady can still place it. When loadAt
        // succeeds, locatePage applies it at once and clears it.
        this.pageOffset = startOffset;
        boolean isDone = this.loadAt(node);
        if (isDone) {
            this.locatePage(startOffset);
            this.updatePageFlags();
            this.reportEvent("chapterswitch");
        }

    }

    @Override
    public void jumpToPercent(float progress) {
        this.chapterSwitching = false;
        this.isBackward = false;
        ArrayList<ChapterInfo> array = ChapterListManager.getInstance(this.bookId, true).getChapters();
        if (array != null && array.size() != 0) {
            // Maps progress onto the chapter list as (int)((size - 1) × progress). For example,
            // 101 chapters at 0.5 open index 50, and 1.0 opens the last chapter. An empty or
            // missing list does nothing.
            this.charPosition = array.get((int)((float)(array.size() - 1) * progress)).chapterId;
            this.pageIndex = 0;
            boolean isDone = this.loadAt(this.charPosition);
            if (isDone) {
                this.reloadPage();
                this.reportEvent("chapterswitch");
            }

        }
    }

    @Override
    public long getCharPosition() {
        return this.charPosition;
    }

    @Override
    public int getChapterIndex() {
        // Looked up from charPosition on every call. The chapterIndex field is a separate cached
        // copy.
        return ChapterListManager.getInstance(this.bookId, true).getChapterIndex(this.charPosition);
    }

    @Override
    public String getChapterName() {
        return ChapterListManager.getInstance(this.bookId, true).getChapterName(this.charPosition);
    }

    @Override
    public String getChapterTitleAt(float progress) {
        ArrayList<ChapterInfo> array = ChapterListManager.getInstance(this.bookId, true).getChapters();
        // Uses the same progress-to-index mapping as jumpToPercent, so the shown title matches the
        // chapter a jump would open. Returns "" for an empty list.
        return array != null && array.size() != 0 ? array.get((int)((float)(array.size() - 1) * progress)).chapterName : "";
    }

    @Override
    public ChapterInfo getCurrentChapterInfo() {
        return ChapterListManager.getInstance(this.bookId, true).getChapterById(this.charPosition);
    }

    @Override
    public String getChapterTitle() {
        return this.bookInfo == null ? "" : this.bookInfo.bookName;
    }

    @Override
    public long getBookId() {
        return this.bookInfo == null ? 0L : this.bookInfo.qdBookId;
    }

    @Override
    public ChapterContent getContent() {
        // Null while the current chapter has no cached layout, so the span methods below do
        // nothing then.
        ChapterLayout chapterLayout = ChapterCacheManager.getInstance().getLayout(this.charPosition, this.bookId);
        return chapterLayout == null ? null : chapterLayout.getContent();
    }

    @Override
    public void setSpan(Object span, int start, int end) {
        if (this.getContent() != null) {
            this.getContent().setSpan(span, start, end);
        }

    }

    @Override
    public void removeSpan(Object span) {
        if (this.getContent() != null) {
            this.getContent().removeSpan(span);
        }

    }

    @Override
    public void removeSpans(Class type) {
        try {
            if (this.getContent() != null) {
                // Collects spans of the given type over the whole text and removes them one by
                // one. Any exception is printed and swallowed, and spans removed before it stay
                // removed.
                Object[] spans = this.getContent().getSpans(0, this.getContent().length(), type);
                if (spans != null) {
                    for(int i = 0; i < spans.length; ++i) {
                        this.removeSpan(spans[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getChapterCount() {
        return ChapterListManager.getInstance(this.bookId, true).getChapterCount();
    }

    @Override
    public Vector<RichPage> getPageList() {
        ChapterLayout chapterLayout = ChapterCacheManager.getInstance().getLayout(this.charPosition, this.bookId);
        return chapterLayout == null ? null : chapterLayout.getPages();
    }

    @Override
    public int getPageCount() {
        // An uncached chapter counts as one page, while a cached empty layout gives 0. canMove
        // tells these two cases apart.
        return this.getPageList() == null ? 1 : this.getPageList().size();
    }

    @Override
    public String[] getTags() {
        return new String[0];
    }

    @Override
    public String getNextTtsTag(boolean keepIndex) {
        // Advances the page's TTS cursor unless keepIndex is set. A volume page asks for the next
        // page. An unselected selection resets the cursor to -1 and asks for the next chapter. A
        // selected one returns its label, and an index outside the selections returns null.
        String tag = null;
        if (this.currentPage == null) {
            return tag;
        } else {
            int currentIndex = this.currentPage.getCurrentIndex();
            if (!keepIndex) {
                ++currentIndex;
                this.currentPage.setCurrentIndex(currentIndex);
            }

            if (this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME) {
                return "TagNextPageAndStartTTS";
            } else {
                ArrayList<PageSelection> selections = this.currentPage.getSelections();
                if (currentIndex >= 0 && currentIndex < selections.size()) {
                    PageSelection sel = selections.get(currentIndex);
                    if (!sel.isSelected()) {
                        this.currentPage.setCurrentIndex(-1);
                        return "TagNextChapterAndStartTTS";
                    } else {
                        return sel.getLabel();
                    }
                } else {
                    return tag;
                }
            }
        }
    }

    @Override
    public String getPageText() {
        String text = "";

        try {
            // Cuts the chapter text between the page's getPageIndex() and getChapterIndex() values
            // and strips "lineCount:<n>,content:" markers. A missing page or content, or a bad
            // range, is logged and yields "".
            int start = this.currentPage.getPageIndex();
            int end = this.currentPage.getChapterIndex();
            text = this.getContent().subSequence(start, end).toString();
            text = text.replaceAll("lineCount:\\d+,content:", "");
        } catch (Exception e) {
            Logger.exception(e);
        }

        return text;
    }

    @Override
    public boolean isLoadingPage() {
        // These page-type checks read currentPage's type and return false when there is no current
        // page.
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_LOADING;
    }

    @Override
    public boolean isBuyPage() {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_BUY;
    }

    @Override
    public boolean isCopyrightPage() {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT;
    }

    @Override
    public boolean isVolumePage() {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_VOLUME;
    }

    @Override
    public boolean isContentPage() {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT;
    }

    @Override
    public boolean isErrorPage() {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_ERROR;
    }

    @Override
    public boolean isDownloadingPage() {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_DOWNLOADING;
    }

    private void reportEvent(String event) {
        // Fires an asynchronous click report built from the book id, the current chapter id, its
        // vipFlag and the event name. It is skipped when the book or the chapter info is unknown.
        // The caller decides which chapter is reported: openChapter calls it before charPosition
        // changes, the jump methods after.
        ChapterInfo chapterInfo = this.getCurrentChapterInfo();
        if (this.bookInfo != null && chapterInfo != null) {
            HttpClientBuilder builder = new HttpClientBuilder();
            QDHttpClient client = builder.build();
            String url = Urls.getAddClickUrl(this.bookInfo.qdBookId, this.charPosition, chapterInfo.vipFlag, event);
            client.sendAsync(this.context.toString(), url, null);
        }

    }
}
