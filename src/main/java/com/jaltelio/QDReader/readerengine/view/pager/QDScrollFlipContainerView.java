package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.readerengine.callback.PageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageExtra;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;

import java.util.Vector;

public class QDScrollFlipContainerView extends ScrollView
{

    public QDScrollFlipContainerView(Context context, int pageWidth, int pageHeight)
    {
        super(context);
        width = pageWidth;
        height = pageHeight;
        // Whatever lies behind the container shows through.
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(true);
        setFillViewport(true);
    }

    /**
     * Unlike rebuild, this always builds a new view for a non-volume type; for a volume page
     * nothing is removed or created, and any existing view is only rebound.
     */
    public void refresh()
    {
        if (pageType != null && pageType != QDRichPageType.PAGE_TYPE_VOLUME) {
            if (pageView != null) {
                pageView.dispose();
            }
            removeAllViews();
        }
        createPageView();
        bindPageView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // scrollListener must be set before the first scroll; it receives the new top and the
        // change, for example a scroll from 300 to 340 reports (340, -40).
        scrollListener.onSizeChanged(t, oldt - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Every case returns false, so children always get the touch; DOWN and CANCEL are still
        // passed to ScrollView's own handling so its scroll state sees the gesture start and end.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(ev);
                return false;

            case MotionEvent.ACTION_MOVE: {
                return false;
            }

            case MotionEvent.ACTION_UP: {

                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                super.onTouchEvent(ev);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // gestureDetector must be set before any touch arrives; with canScroll false the event is
        // reported as not consumed.
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return canScroll;
    }

    private void createPageView()
    {
        // Volume pages and an unset type get no new view, so pageView keeps whatever it held
        // before.
        if (pageType == null || pageType == QDRichPageType.PAGE_TYPE_VOLUME) {
            return;
        }
        switch (pageType) {
            default:
                break;

            case PAGE_TYPE_CONTENT:
                pageView = new LayeredContentPageView(getContext(), width, height);
                ((LayeredContentPageView) pageView).setInteractionView(pageFooterView);
                break;

            case PAGE_TYPE_LOADING:
                pageView = new ReaderPager(getContext(), width, height);
                break;

            case PAGE_TYPE_COPYRIGHT:
                pageView = new CopyrightPageView(getContext(), width, height);
                break;

            case PAGE_TYPE_ERROR:
                pageView = new ErrorPager(getContext(), width, height);
                break;

            case PAGE_TYPE_BUY:
                pageView = new BuyPageView(getContext(), width, height);
                break;
        }

        // Setters called after this point do not reach the new view until the next setPageItem, so
        // book name, id, callback and footer must be set first; load() runs before the page item
        // is bound.
        pageView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(width, height));
        pageView.setBookName(bookName);
        pageView.setQDBookId(bookId);
        pageView.setTag(getTag());
        pageView.setPageViewCallBack(pageViewCallBack);
        pageView.setReadingEnabled(showHongBaoMsgView);
        // Always true, because every view hosted here is shown in scroll mode.
        pageView.setIsScrollFlip(true);
        pageView.load();
        addView(pageView);
    }

    private void bindPageView()
    {
        // Nothing is bound while no view exists, for example while the container has only shown
        // volume pages.
        if (pageView == null) {
            return;
        }

        pageView.setPageItem(pageItem);
        pageView.setPageItems(pageItems);
        pageView.setChapterContent(chapterContent);
        pageView.setPageCount(pageCount);
        pageView.setPagePercent(pagePercent);
        pageView.setBatterPercent(batterPercent);
        pageView.setCurrentPageIndex(currentPageIndex);
        switch (pageType) {
            case PAGE_TYPE_CONTENT:
                prefetchImages();
                break;

            case PAGE_TYPE_COPYRIGHT:
                loadCoverBitmap();
                break;

            case PAGE_TYPE_BUY:
                ((BuyPageView) pageView).setAlgInfo(algInfo);
                break;
        }
    }

    /**
     * Creates a new view only when setPageItem decided it was needed; otherwise the current view
     * is kept and only rebound with the new data.
     */
    protected void rebuild()
    {
        if (needsRebuild) {
            if (pageView != null) {
                pageView.dispose();
            }
            removeAllViews();
            createPageView();
        }
        bindPageView();
    }

    public void invalidateContent(Rect visibleRect)
    {
        if (pageView != null) {
            pageView.invalidateContent(visibleRect);
        }
    }


    public void setPageItem(RichPage pageItem)
    {
        // A null item is ignored, and the current view and its data stay as they were.
        if (pageItem == null) {
            return;
        }

        // Must run before pageType is overwritten, because shouldRebuild compares the old type
        // with the type of the new page.
        needsRebuild = shouldRebuild(pageItem);
        pageType = pageItem.getPageType();

        this.pageItem = pageItem;
        rebuild();
    }

    public void setPageItems(Vector<RichPage> pageItems)
    {
        this.pageItems = pageItems;
    }

    public void setChapterContent(ChapterContent chapterContent)
    {
        this.chapterContent = chapterContent;
    }

    public void setAlgInfo(String algInfo)
    {
        this.algInfo = algInfo;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public void setQDBookId(long bookId)
    {
        this.bookId = bookId;
    }

    public void setIsShowHongBaoMsgView(boolean showHongBaoMsgView)
    {
        this.showHongBaoMsgView = showHongBaoMsgView;
    }

    public void setPageFooterView(QDInteractionBarView pageFooterView)
    {
        this.pageFooterView = pageFooterView;
    }

    public void setPageViewCallBack(PageViewCallBack pageViewCallBack)
    {
        this.pageViewCallBack = pageViewCallBack;
    }

    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public void setPagePercent(float pagePercent)
    {
        this.pagePercent = pagePercent;
    }

    public void setCurrentPageIndex(int currentPageIndex)
    {
        this.currentPageIndex = currentPageIndex;
    }

    public void setBatterPercent(float batterPercent)
    {
        this.batterPercent = batterPercent;
    }

    public void setGestureDetector(GestureDetectorCompat gdetector)
    {
        gestureDetector = gdetector;
    }

    private boolean shouldRebuild(RichPage richPage)
    {
        // A page of another type always needs a new view; the same type only when the current view allows it.
        if (pageType != null && pageType == richPage.getPageType()) {
            // With the base default canSwitchPage of false, two content pages in a row share one
            // view; for example, content followed by buy returns true.
            return pageView != null && pageView.canSwitchPage();
        }
        return true;
    }


    /**
     * Walks every element of every page in pageItems and passes each non-empty paragraph or extra
     * text to fetchImage as a URL; one request is sent per element, even when the same text
     * repeats.
     */
    private void prefetchImages()
    {
        if (pageItems == null || pageItems.size() == 0) {
            return;
        }

        for (RichPage richPage : pageItems) {
            if (richPage == null) {
                continue;
            }
            for (int i = 0; i < richPage.getElements().size(); i++) {
                PageElement pageElement = richPage.getElements().get(i);
                if (pageElement == null) {
                    continue;
                }

                PageParagraph pageParagraph = pageElement.getParagraph();
                if (pageParagraph != null) {
                    String paragraphText = pageParagraph.getText();
                    if (!TextUtils.isEmpty(paragraphText)) {
                        fetchImage(paragraphText);
                    }
                }

                PageExtra pageExtra = pageElement.getExtra();
                if (pageExtra != null) {
                    String extraText = pageExtra.getText();
                    if (!TextUtils.isEmpty(extraText)) {
                        fetchImage(extraText);
                    }
                }
            }
        }
    }


    /**
     * The cover URL comes from bookId; a cached bitmap that is not recycled is set at once,
     * otherwise it is downloaded and set in the callback, and a failed download leaves the cover
     * unset.
     */
    private void loadCoverBitmap()
    {
        String coverUrl = Urls.getDefaultCoverImageUrl(bookId);
        coverBitmap = BitmapCache.get(coverUrl);
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
            httpClientBuilder.build().requestBitmap(getContext().toString(), coverUrl, new HttpCallback() {

                @Override
                public void onSuccess(QDHttpResp resp)
                {
                    if (resp == null) {
                        return;
                    }

                    coverBitmap = resp.getBitmap();
                    if (coverBitmap == null) {
                        return;
                    }

                    // pageView is read when the response arrives, so the cover goes to whichever
                    // view is hosted then, which may not be the one that asked for it.
                    if (pageView != null) {
                        pageView.setCoverBitmap(coverBitmap);
                        invalidateContent(null);
                    }
                }

                @Override
                public void onFailure(QDHttpResp resp)
                {
                }
            });
            return;
        }

        if (pageView != null) {
            pageView.setCoverBitmap(coverBitmap);
        }
    }


    private void fetchImage(String url)
    {
        HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
        httpClientBuilder.build().requestBitmap(getContext().toString(), url, new HttpCallback() {

            @Override
            public void onSuccess(QDHttpResp resp)
            {
                // The response is not used; each successful image download only triggers a redraw
                // of the hosted view.
                invalidateContent(null);
            }

            @Override
            public void onFailure(QDHttpResp resp)
            {
            }

        });
    }

    /**
     * The hosted view is disposed but stays attached and referenced until the next rebuild removes
     * it.
     */
    public void dispose()
    {
        if (pageView != null) {
            pageView.dispose();
        }
    }

    /**
     * Views created later also take this height, because createPageView sizes them from the stored
     * field.
     */
    public void setHeight(int height)
    {
        this.height = height;
        if (pageView != null) {
            pageView.setHeight(height);
        }
    }

    public BasePageView getPageView()
    {
        return pageView;
    }

    public void setScrollListener(SizeChangeListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public void setCanScroll(boolean canScroll)
    {
        this.canScroll = canScroll;
    }
    /**
     * The currently hosted view, replaced whenever createPageView builds a new one for a supported
     * type.
     */
    BasePageView pageView;
    /**
     * Returned from onTouchEvent; it is false until setCanScroll is called.
     */
    private boolean canScroll;
    private ChapterContent chapterContent;
    private String algInfo;
    private SizeChangeListener scrollListener;
    private String bookName;
    /**
     * Holds the most recent cover, either from the cache or from a finished download.
     */
    Bitmap coverBitmap;
    private long bookId;
    private float batterPercent;
    private int currentPageIndex;
    private int pageCount;
    private float pagePercent;
    private QDInteractionBarView pageFooterView;
    private Vector<RichPage> pageItems;
    private QDRichPageType pageType;
    private PageViewCallBack pageViewCallBack;
    private boolean showHongBaoMsgView;
    private int width;
    private int height;
    /**
     * Written by setPageItem through shouldRebuild and read by rebuild.
     */
    private boolean needsRebuild;
    private RichPage pageItem;
    private GestureDetectorCompat gestureDetector;
}
