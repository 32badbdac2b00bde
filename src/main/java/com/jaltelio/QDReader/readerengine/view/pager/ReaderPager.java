/*
 * Lays out a reading page: a TextContentView at the page's full pixel size, with a book-name
 * header on top and a status bar at the bottom unless scroll flip is on. load() adds the content
 * first, so the header and footer are drawn over it. The page item goes to the content view.
 * Battery, percent and page-count updates go to the status bar, which shows a counter only for
 * PAGE_CATEGORY_QD pages.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.content.ChapterHeaderView;
import com.jaltelio.QDReader.readerengine.view.content.ReaderStatusBarView;
import com.jaltelio.QDReader.readerengine.view.content.TextContentView;

public class ReaderPager extends BasePageView {
    private ReaderStatusBarView footerView;
    private ChapterHeaderView bookNameView;
    private TextContentView contentView;

    public ReaderPager(Context context, int width, int height) {
        super(context, width, height);
        // Never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void load() {
        initContentView();
        initBookNameView();
        initFooterView();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onTouchDown(float x, float y, Bookmark bookmark) {

    }

    /**
     * Sized to the width and height given to the constructor rather than to the parent.
     */
    private void initContentView() {
        contentView = new TextContentView(getContext(), width, height, pageSettings);
        addView(contentView, width, height);
    }

    /**
     * Skipped in scroll-flip mode, which leaves footerView null; the battery, percent and count
     * setters check for that.
     */
    private void initFooterView() {
        if (isScrollFlip) {
            return;
        }
        int height = dpToPx(30);
        float marginLeft = pageSettings.getPadding();
        float marginBottom = pageSettings.getFooterOffset();
        footerView = new ReaderStatusBarView(getContext(), width, height);
        footerView.setPaint(pageSettings.getFooterPaint());
        footerView.setMarginLeft(marginLeft);
        footerView.setMarginBottom(marginBottom);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(footerView, params);

    }

    /**
     * Reads bookName once here, so assigning a new name afterwards does not reach the header. The
     * top margin comes from the footer height setting.
     */
    private void initBookNameView() {
        if (isScrollFlip) {
            return;
        }

        int height = dpToPx(30);
        float left = pageSettings.getPadding();
        float top = pageSettings.getFooterHeight();
        bookNameView = new ChapterHeaderView(getContext());
        bookNameView.setPaint(pageSettings.getHeaderPaint());
        bookNameView.setMarginLeft(left);
        bookNameView.setMarginTop(top);
        bookNameView.setBookName(bookName);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(ALIGN_PARENT_TOP);
        addView(bookNameView, params);

    }

    /**
     * Before load() the item is discarded, not even stored, so setPageCount returns early until a
     * call made after load().
     */
    @Override
    public void setPageItem(RichPage pageItem) {
        if (contentView != null) {
            this.pageItem = pageItem;
            contentView.setPagerItem(pageItem);
        }

    }

    @Override
    public void setCurrentPageIndex(int index) {

    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }


    @Override
    public void setBatterPercent(float percent) {
        if (footerView != null) {
            footerView.setBatteryPercent(percent);
        }
    }

    /**
     * Example: section index 4 with 12 pages shows "5/12". A page of another category hides the
     * counter.
     */
    @Override
    public void setPageCount(int pageCount) {
        if (footerView == null) {
            return;
        }
        if (pageItem == null) {
            return;
        }

        if (pageItem.getCategory() == QDPageCategory.PAGE_CATEGORY_QD) {
            String countStr = (pageItem.getSectionIndex() + 1) + "/" + pageCount;
            footerView.setPagerCountStr(countStr);
            footerView.setIsShowPageCount(true);
        } else {
            footerView.setIsShowPageCount(false);
        }

    }

    /**
     * Does nothing in scroll-flip mode, where no footer exists.
     */
    @Override
    public void setPagePercent(float percent) {
        if (footerView != null) {
            footerView.setPercent(percent);
        }
    }

    @Override
    public void setChapterContent(ChapterContent chapterContent) {

    }


    @Override
    public void onTouchUp(float x, float y, Bookmark bookmark) {

    }

    @Override
    public void onTtsStateChanged(boolean showTTSControl) {

    }

    /**
     * No views of its own are released here; only the base dispose runs.
     */
    @Override
    public void dispose() {
        super.dispose();
    }


}
