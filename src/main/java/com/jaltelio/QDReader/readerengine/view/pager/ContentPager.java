/*
 * Hosts a ScrollContentView that fills the page. It forwards the page item, page index and chapter
 * content to that view and releases the view on dispose. load() creates the view, so index and
 * content calls made before load() are dropped. Battery, page count, percent, touch and TTS hooks
 * do nothing here.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;
import com.jaltelio.QDReader.readerengine.view.content.ScrollContentView;

public class ContentPager extends BasePageView {
    private QDBaseContentView contentView;

    public ContentPager(Context context, int width, int height) {
        super(context, width, height);
        // Never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void load() {
        initContentView();
    }

    @Override
    public void onTouchDown(float x, float y, Bookmark bookmark) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onTouchUp(float x, float y, Bookmark bookmark) {

    }

    /**
     * Stores the item even before load(), but only a later call pushes it to the view, since
     * initContentView does not read it.
     */
    @Override
    public void setPageItem(RichPage pageItem) {
        this.pageItem = pageItem;
        if (contentView != null && this.pageItem != null) {
            contentView.setPagerItem(this.pageItem);
        }
    }

    @Override
    public void setBatterPercent(float percent) {

    }

    @Override
    public void setPageCount(int pageCount) {

    }

    @Override
    public void setPagePercent(float percent) {

    }

    @Override
    public void onResume() {

    }

    /**
     * Copies this page's tag and book id onto the view at load time, so both must be set before
     * load() to reach it.
     */
    private void initContentView() {
        contentView = new ScrollContentView(getContext(), width, height, pageSettings);
        contentView.setTag(getTag());
        contentView.setQDBookId(bookId);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Dropped when load() has not yet run.
     */
    @Override
    public void setCurrentPageIndex(int pageIndex) {
        if (contentView != null) {
            contentView.setCurrentPageIndex(pageIndex);
        }
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }

    @Override
    public void setChapterContent(ChapterContent chapterContent) {
        if (contentView != null) {
            contentView.setChapterContent(chapterContent);
        }
    }

    @Override
    public void onTtsStateChanged(boolean showTTSControl) {

    }

    /**
     * Releases the content view after the base dispose. A page that was never loaded has nothing
     * to release.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (contentView != null) {
            contentView.release();
        }
    }
}
