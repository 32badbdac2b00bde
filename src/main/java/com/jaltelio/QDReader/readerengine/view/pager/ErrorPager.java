/*
 * Shows a failed page: a centred message with a retry button, plus the book-name header and status
 * bar unless scroll flip is on. load() builds the views and applies background, colour and
 * typeface, and invalidateContent repeats those theme steps on each redraw. setPageItem puts the
 * item's url into the message view. A retry tap goes to the callback only when it is a
 * PageFlipListener.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.callback.PageFlipListener;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.content.ChapterHeaderView;
import com.jaltelio.QDReader.readerengine.view.content.ReaderStatusBarView;

public class ErrorPager extends BasePageView implements View.OnClickListener {
    private ReaderStatusBarView footerView;
    private ChapterHeaderView bookNameView;
    private TextView errorTextView;
    private Button retryButton;
    private View errorLayout;

    public ErrorPager(Context context, int width, int height) {
        super(context, width, height);
        // Never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    /**
     * initErrorView must come before applyTextColor and applyTypeface, which dereference
     * errorTextView.
     */
    @Override
    public void load() {
        initBackground();
        initErrorView();
        initFooterView();
        initBookNameView();
        applyTextColor();
        applyTypeface();
    }

    /**
     * After dispose nothing is redrawn. Otherwise the theme settings are re-read, so a changed
     * background or text style shows.
     */
    @Override
    public void invalidateContent(Rect r) {
        if (disposed) {
            return;
        }

        initBackground();
        applyTextColor();
        applyTypeface();

        super.invalidateContent(r);
    }

    @Override
    public void onTouchDown(float x, float y, Bookmark bookmark) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * A recycled bitmap also falls back to the plain colour here. The drawable is built with the
     * app resources, so it takes their density.
     */
    private void initBackground() {
        Bitmap bg = pageSettings.getBackground();
        boolean isNew = QDReaderUserSetting.getInstance().getBackImage() == -999;
        if (isNew || bg == null || bg.isRecycled()) {
            setBackgroundColor(pageSettings.getBackgroundColor());
        } else {
            setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bg));
        }
    }

    /**
     * Inflated without a parent and centred through its own layout params. The retry button
     * reports to onClick.
     */
    private void initErrorView() {
        errorLayout = inflate(getContext(), LayoutIds.qd_reader_error_pager_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        errorTextView = (TextView) errorLayout.findViewById(ReaderIds.txvError);
        retryButton = (Button) errorLayout.findViewById(ReaderIds.btnRetry);
        retryButton.setOnClickListener(this);
        addView(errorLayout, params);
    }

    private void initFooterView() {
        if (isScrollFlip) {
            return;
        }

        // The bar is as wide as the page in pixels. Whether the page counter shows is left to
        // setPageCount.
        int statusHeight = dpToPx(30);
        float marginLeft = pageSettings.getPadding();
        float marginBottom = pageSettings.getFooterOffset();
        footerView = new ReaderStatusBarView(getContext(), width, statusHeight);
        footerView.setPaint(pageSettings.getFooterPaint());
        footerView.setMarginLeft(marginLeft);
        footerView.setMarginBottom(marginBottom);
        LayoutParams params = new LayoutParams(width, statusHeight);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(footerView, params);
    }

    /**
     * Skipped in scroll-flip mode. The header's top margin comes from the footer height setting.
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
     * When the callback is not a PageFlipListener, the tap is not handled.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ReaderIds.btnRetry && pageViewCallBack != null && pageViewCallBack instanceof PageFlipListener) {
            ((PageFlipListener) pageViewCallBack).onRetry();
        }
    }

    /**
     * Must follow load(), because errorTextView is created there. The message shown is the item's
     * url string.
     */
    @Override
    public void setPageItem(RichPage pageItem) {
        this.pageItem = pageItem;
        if (this.pageItem != null) {
            String msg;
            String url = pageItem.getUrl();
            int priority = pageItem.getPriority();
            msg = url;
            errorTextView.setText(msg);
        }
    }

    @Override
    public void setBatterPercent(float percent) {
        if (footerView != null) {
            footerView.setBatteryPercent(percent);
        }
    }

    /**
     * Returns while the footer is absent (scroll flip) or no item is set.
     */
    @Override
    public void setPageCount(int pageCount) {
        if (footerView == null) {
            return;
        }
        if (pageItem == null) {
            return;
        }

        // Only PAGE_CATEGORY_QD pages show the counter: section index 0 with 5 pages gives "1/5".
        // Other categories hide it.
        if (pageItem.getCategory() == QDPageCategory.PAGE_CATEGORY_QD) {
            String countStr = (pageItem.getSectionIndex() + 1) + "/" + pageCount;
            footerView.setPagerCountStr(countStr);
            footerView.setIsShowPageCount(true);
        } else {
            footerView.setIsShowPageCount(false);
        }


    }

    @Override
    public void setCurrentPageIndex(int pageIndex) {

    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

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

    @Override
    public void dispose() {
        super.dispose();
    }

    private void applyTextColor() {
        int textColor = pageSettings.getTextColor();
        errorTextView.setTextColor(textColor);
    }

    private void applyTypeface() {
        Typeface typeface = pageSettings.getTypeface();
        errorTextView.setTypeface(typeface);
    }
}
