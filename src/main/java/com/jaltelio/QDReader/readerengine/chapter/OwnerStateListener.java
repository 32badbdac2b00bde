/*
 * Receives the TextContentProvider's callbacks for ChapterPageController and writes the results
 * straight into the controller's package-visible pageIndex, currentPage and firstLoad.
 * notifyChapter and notifyError show placeholder pages. notifyReady places the reader on a page of
 * the cached layout, then refreshes the flags and calls onPageShown.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.callback.PageStateListener;

class OwnerStateListener implements PageStateListener {
    final ChapterPageController owner;

    OwnerStateListener(ChapterPageController chapterPageController) {
        this.owner = chapterPageController;
    }

    @Override
    public void notifyReady(long chapterId) {
        // A newer cached version of the chapter stops a backward open from jumping to its last
        // page.
        boolean isNew = ChapterCacheManager.getInstance().hasNewVersion(this.owner.bookId + "_" + chapterId, this.owner.bookId + "_" + chapterId + "_new");
        // The first ready chapter takes the saved offset and page from the shelf item. Later ones
        // adjust pageIndex: backward goes to the last page, forward is capped at the last page,
        // and with no pages a negative index becomes 0.
        if (this.owner.firstLoad) {
            if (this.owner.bookInfo != null) {
                this.owner.seekTo(chapterId, this.owner.bookInfo.startCharOffset, this.owner.bookInfo.startPage);
            }
            this.owner.firstLoad = false;
        } else if (this.owner.getPageList() != null) {
            int count = this.owner.getPageList().size();
            if (this.owner.isBackward) {
                if (count > 0 && !isNew) {
                    ChapterPageController chapterPageController = this.owner;
                    chapterPageController.pageIndex = count - 1;
                }
            } else if (count > 0) {
                if (this.owner.pageIndex > count - 1) {
                    ChapterPageController chapterPageController2 = this.owner;
                    chapterPageController2.pageIndex = count - 1;
                }
            } else if (this.owner.pageIndex < 0) {
                this.owner.pageIndex = 0;
            }
        }
        // A pending offset from jumpToOffset takes precedence over the plain page index.
        if (this.owner.pageOffset > 0) {
            this.owner.locatePage(this.owner.pageOffset);
        } else {
            this.owner.updateCurrentPage();
        }
        this.owner.updatePageFlags();
        this.owner.onPageShown(chapterId);
    }

    @Override
    public void notifyChapter(long chapterId, String chapterName) {
        // Shows a loading placeholder at page 0, tagged with the chapter id. Chapter switches
        // refresh the pager; other loads only redraw.
        this.owner.pageIndex = 0;
        this.owner.currentPage = new RichPage();
        this.owner.currentPage.setChapterName(chapterName);
        this.owner.currentPage.setTimestamp(chapterId);
        this.owner.currentPage.setPageType(QDRichPageType.PAGE_TYPE_LOADING);
        this.owner.currentPage.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
        if (this.owner.pageListener != null) {
            if (this.owner.chapterSwitching) {
                this.owner.pageListener.updatePager();
            } else {
                this.owner.pageListener.redrawPage();
            }
        }
    }

    @Override
    public void notifyError(String errorMsg, int errorCode, long chapterId, String chapterName) {
        this.owner.pageIndex = 0;
        this.owner.currentPage = new RichPage();
        this.owner.currentPage.setChapterName(chapterName);
        this.owner.currentPage.setTimestamp(chapterId);
        this.owner.currentPage.setPageType(QDRichPageType.PAGE_TYPE_ERROR);
        this.owner.currentPage.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
        // The message and the code are stored in the page's url and priority fields.
        this.owner.currentPage.setUrl(errorMsg);
        this.owner.currentPage.setPriority(errorCode);
        // If a cached layout with at least one page exists, updateCurrentPage replaces the error
        // placeholder with that layout's first page. The error page stays only when there is none.
        this.owner.updateCurrentPage();
        this.owner.updatePageFlags();
        this.owner.onPageShown(chapterId);
    }
}
