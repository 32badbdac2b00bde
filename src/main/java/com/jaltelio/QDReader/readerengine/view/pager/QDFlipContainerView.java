package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageExtra;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.Vector;

public class QDFlipContainerView extends QDBaseFlipContainerView {

    public QDFlipContainerView(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * Creates then binds. Unlike refreshPage, it does not dispose or remove an existing child
     * first.
     */
    public void setupPage() {
        createPageView();

        bindPageData();
    }

    private void createPageView() {
        // With no page type yet, nothing is created and pageView keeps its previous value.
        if (pageType != null){
            // A type not listed here leaves pageView unchanged before the setup below.
            switch (pageType){
                case PAGE_TYPE_LOADING:
                    pageView = new ReaderPager(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_CONTENT:
                    pageView = new ContentPageView(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_COPYRIGHT:
                    pageView = new CopyrightPageView(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_ERROR:
                    pageView = new ErrorPager(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_BUY:
                    pageView = new BuyPageView(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_VOLUME:
                    pageView = new PageBackgroundView(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_COVER:
                    pageView = new ContentPager(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_QD_EPUB_BUY:
                    pageView = new ChapterBuyPager(this.getContext(), width, height);
                    break;
                case PAGE_TYPE_DOWNLOADING:
                    pageView = new DownloadingPageView(this.getContext(), width, height);
                    break;
            }

            pageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            pageView.setBookName(bookName);
            pageView.setQDBookId(qdBookId);
            pageView.setTag(getTag());
            pageView.setPageViewCallBack(pageViewCallBack);
            pageView.setReadingEnabled(isShowHongBaoMsgView);
            pageView.setIsScrollFlip(isScrollFlip);
            // All configuration comes before load, and load runs before the view is added as a
            // child.
            pageView.load();

            addView(pageView);
        }
    }

    private void bindPageData() {
        // Runs on every new item, even when the view is reused, so a reused page still gets the
        // latest item and numbers.
        if (pageView != null){
            pageView.setPageItem(pageItem);
            pageView.setPageItems(pageItems);
            pageView.setChapterContent(chapterContent);
            pageView.setPageCount(pageCount);
            pageView.setPagePercent(pagePercent);
            pageView.setBatterPercent(batteryPercent);
            pageView.setCurrentPageIndex(currentPageIndex);

            switch (pageType){
                case PAGE_TYPE_CONTENT:
                    loadPageImages();
                    break;
                case PAGE_TYPE_COPYRIGHT:
                    loadCoverBitmap();
                    break;
                // These casts rely on shouldRebuild: any type change forces createPageView, so the
                // view was built for this same type.
                case PAGE_TYPE_BUY:
                    ((BuyPageView) pageView).setAlgInfo(algInfo);
                    break;
                case PAGE_TYPE_QD_EPUB_BUY:
                    ((ChapterBuyPager) pageView).setAlgInfo(algInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Latest cover bitmap, from the cache or from a download.
     */
    Bitmap coverBitmap;

    private void loadCoverBitmap() {
        String url = Urls.getDefaultCoverImageUrl(qdBookId);

        // The cache is checked first; a recycled bitmap counts as a miss and is fetched again.
        coverBitmap = BitmapCache.get(url);
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            if (pageView != null) {
                pageView.setCoverBitmap(coverBitmap);
            }
        }else{
            HttpClientBuilder builder = new HttpClientBuilder();
            builder.build().getBitmap(getContext().toString(), url, new HttpCallback() {
                // An empty failure handler leaves the page without a cover.
                @Override
                public void onFailure(QDHttpResp res) {
                }

                @Override
                public void onSuccess(QDHttpResp res) {
                    if (res != null) {
                        // The downloaded cover is kept in this field and given to the page;
                        // BitmapCache is not written here.
                        coverBitmap = res.getBitmap();

                        if (coverBitmap != null) {
                            if (pageView != null) {
                                pageView.setCoverBitmap(coverBitmap);
                                // Invalidates the page content so the new cover gets drawn.
                                setPageBounds(null);
                            }
                        }
                    }
                }
            });
        }
    }

    private void loadPageImages() {
        if (pageItem != null) {
            // Both the paragraph text and the extra text of each element are fetched when
            // non-empty, so an element with both starts two downloads.
            for (int i = 0; i < pageItem.getElements().size(); i++) {
                PageElement pe = pageItem.getElements().get(i);
                if (null != pe) {
                    PageParagraph paragraph = pe.getParagraph();
                    if (null != paragraph) {
                        String url = paragraph.getText();
                        if (!TextUtils.isEmpty(url)) {
                            loadImage(url);
                        }
                    }
                    PageExtra extra = pe.getExtra();
                    if (null != extra) {
                        String url = extra.getText();
                        if (!TextUtils.isEmpty(url)) {
                            loadImage(url);
                        }
                    }
                }
            }
        }
    }

    /**
     * Doesn't check BitmapCache first, so each call makes a request.
     */
    private void loadImage(final String url) {
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.build().getBitmap(getContext().toString(), url, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp res) {
            }

            @Override
            public void onSuccess(QDHttpResp res) {
                if (res != null) {
                    // Stored under the element's text, so a lookup by that same string finds the
                    // image.
                    BitmapCache.put(url,res.getBitmap());
                }
                // Redraw the page with the cached image
                setPageBounds(null);
            }
        });
    }

    public void onTouchDown(float x, float y,Bookmark bookmark) {
        if (pageView != null){
            pageView.onTouchDown(x,y, bookmark);
        }
    }

    /**
     * A flip pauses the page and finishFlip resumes it, so the two calls come in pairs.
     */
    public void startFlip() {
        if (pageView != null){
            pageView.onPause();
        }
    }

    public void finishFlip() {
        if (pageView != null){
            pageView.onResume();
        }
    }

    public void onTouchUp(float x, float y,Bookmark bookmark) {
        if (pageView != null){
            pageView.onTouchUp(x,y,bookmark);
        }
    }

    public void setPageBounds(Rect rect) {
        if (pageView != null){
            pageView.invalidateContent(rect);
        }
    }

    /**
     * The old page is disposed and removed before createPageView adds a new one, so the container
     * holds one page child at a time.
     */
    protected void refreshPage() {
        if (needsRebuild) {

            if (pageView != null) {
                pageView.dispose();
            }
            removeAllViews();

            createPageView();
        }

        bindPageData();
    }

    /**
     * Disposes the page but leaves it as a child and in pageView; a later setPageItem decides
     * whether to rebuild.
     */
    public void releasePage(){
        if (pageView != null){
            pageView.dispose();
        }
    }

    public void setPageItem(RichPage pageItem) {
        // A null item is ignored and the current page stays.
        if (pageItem != null) {
            // Order matters: shouldRebuild compares against the old pageType, so it has to run
            // before pageType is overwritten.
            needsRebuild = shouldRebuild(pageItem);
            pageType = pageItem.getPageType();
            this.pageItem = pageItem;

            refreshPage();
        }
    }

    /**
     * Only stored; the page receives it at the next bind.
     */
    public void setPageItems(Vector<RichPage> pageItems) {
        this.pageItems = pageItems;
    }

    public void setIsStartTTS(boolean isStart){
        if (pageView != null){
            pageView.setIsStartTTS(isStart);
        }
    }

    public void onTtsStateChanged(boolean showTTSControl){
        if (pageView != null){
            pageView.onTtsStateChanged(showTTSControl);
        }
    }

    /**
     * Only stored; it reaches a page through setReadingEnabled when the next page view is created.
     */
    public void setIsShowHongBaoMsgView(boolean isShowHongBaoMsgView) {
        this.isShowHongBaoMsgView = isShowHongBaoMsgView;
    }

    private boolean shouldRebuild(RichPage newPageItem) {
        // The first item, or any change of type, forces a new view.
        if (pageType == null || pageType != newPageItem.getPageType()) {
            return true;
        }

        // Same type: the page is rebuilt only when it reports it can switch. Otherwise the
        // existing view is kept and rebound.
        if (pageView.canSwitchPage()) {
            return true;
        }

        return false;
    }
}
