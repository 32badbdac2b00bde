/*
 * Renders reader pages into two offscreen bitmaps and drives a page-curl animation over them
 * through a child FlipView. setCurrentPage and setNextPage draw the current page into the front
 * bitmap and the next page into the back bitmap, dispatching on the page type. refresh hands both
 * bitmaps to the FlipView. Touch events feed the gesture callbacks, which move the curl point; on
 * release a Scroller animates that point to completion or back, and computeScroll steps it each
 * frame. Text selection redraws the front bitmap in place, and cover and inline images are fetched
 * over HTTP, with a refresh requested when they arrive.
 */
package com.jaltelio.QDReader.readerengine.view.flip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapDecoder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ReadyCallback;
import com.jaltelio.QDReader.framework.core.util.ViewHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.callback.PageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.BookInfo;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageExtra;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.render.CopyRightRenderer;
import com.jaltelio.QDReader.readerengine.render.HongBaoDrawer;
import com.jaltelio.QDReader.readerengine.util.PageRenderer;
import com.jaltelio.QDReader.readerengine.util.TouchZoneHelper;
import com.jaltelio.QDReader.readerengine.render.impl.TextRenderer;
import com.jaltelio.QDReader.readerengine.view.buy.ChapterViewBase;
import com.jaltelio.QDReader.readerengine.view.buy.DownloadingView;
import com.jaltelio.QDReader.readerengine.view.pager.PageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RealFlipView extends PageView {
    /**
     * Created only in addFlipView, which rebuildChildViews calls; layout, touch and animation
     * methods here use it without a null check, so rebuildChildViews must run before them.
     */
    private FlipView flipView;
    /**
     * Created lazily on the first volume page and then reused for later volume pages.
     */
    private PageRenderer contentRenderer;
    private CopyRightRenderer coverRenderer;
    private ChapterViewBase buyView;

    /**
     * Holds the current page; setCurrentPage and selection redraws render into it through
     * frontCanvas.
     */
    private Bitmap frontBitmap = null;
    /**
     * Holds the page revealed under the curl; setNextPage renders into it through backCanvas.
     */
    private Bitmap backBitmap = null;
    /**
     * Stays null if bitmap allocation failed, in which case drawPage skips drawing.
     */
    private Canvas frontCanvas;
    private Canvas backCanvas;

    /**
     * Current curl point, moved by drag handling and by the Scroller in computeScroll; it is the
     * start position of each animation.
     */
    private float curX;
    private float curY;
    /**
     * Touch-down position; zero after resetFlip, which handleTouch treats as no valid gesture.
     */
    private float downX;
    private float downY;
    /**
     * X recorded when the drag last reversed direction; onScrollRelease's direction comes from the
     * distance measured from here.
     */
    private float lastMoveX;
    /**
     * lastMoveX minus the release x, so negative means the finger ended to the right of the last
     * reversal point.
     */
    private float mScrollDistance;

    /**
     * Size of the progress hint bar; while either value is zero or negative, drawProgressHint
     * draws nothing.
     */
    private int hintWidth;
    private int hintHeight;

    private int pageCount;
    private float currentPercent;
    private float batteryPercent;
    private boolean isStartTTS;
    private boolean showStatusBar = true;

    /**
     * Shared text renderer: each setCurrentPage or setNextPage call replaces its page item and
     * chapter content, so it holds whichever page was set last.
     */
    private HongBaoDrawer pageDrawer;
    private DrawStateManager settings = DrawStateManager.getInstance();

    /**
     * Replaced asynchronously by loadCoverImage when the download succeeds, otherwise filled with
     * the bundled default cover.
     */
    Bitmap coverBitmap;
    private Bitmap coverCopy;


    /**
     * Builds the text renderer, allocates both page bitmaps and, only on API levels 14 through 18,
     * schedules a switch to a software layer.
     */
    public RealFlipView(Context context, int pageWidth, int pageHeight) {
        super(context, pageWidth, pageHeight);
        pageDrawer = new TextRenderer(settings, true, pageWidth, pageHeight);
        initBitmaps();
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 18) {
            startPageLoader();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The curl view fills the whole bounds; laidOut lets onScroll start handling drags.
        flipView.layout(l, t, r, b);
        laidOut = true;
    }

    @Override
    public void rebuildChildViews() {
        // Existing children are dropped first, so the FlipView is never added twice.
        removeAllViews();
        addFlipView();
    }

    private void initBitmaps() {
        // Both bitmaps use RGB_565 at two bytes per pixel, so a 1080x1920 page takes about 4.1 MB
        // each.
        try {
            frontBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
            if (frontBitmap != null && !frontBitmap.isRecycled())
                frontCanvas = new Canvas(frontBitmap);

            backBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
            if (backBitmap != null && !backBitmap.isRecycled())
                backCanvas = new Canvas(backBitmap);
        } catch (OutOfMemoryError oom) {
            Logger.exception(oom);
        }
    }

    private void drawPage(RichPage page, ChapterContent chapterContent, Canvas canvas) {
        // Checks the inherited chapter field, not chapterContent, which the draw methods check
        // themselves.
        if (page == null || chapter == null || canvas == null)
            return;

        QDRichPageType type = page.getPageType();

        // Types not listed here draw nothing, leaving the bitmap's previous contents.
        switch (type) {
            case PAGE_TYPE_CONTENT:
                drawContentPage(canvas);
                // Image fetches start after the text is drawn, so an image arriving later shows
                // only after the refresh its callback requests.
                preloadPageImages(page);
                break;
            case PAGE_TYPE_LOADING:
                drawLoadingPage(canvas);
                break;
            case PAGE_TYPE_DOWNLOADING:
                drawDownloadingPage(canvas);
                break;
            case PAGE_TYPE_COPYRIGHT:
                drawCopyrightPage(canvas, chapterContent);
                break;
            case PAGE_TYPE_BUY:
            case PAGE_TYPE_QD_EPUB_BUY:
                drawBuyPage(canvas, chapterContent);
                break;
            case PAGE_TYPE_ERROR:
                drawErrorPage(canvas, page);
                break;
            case PAGE_TYPE_VOLUME:
                drawVolumePage(canvas, page);
                break;
            case PAGE_TYPE_COVER:
                drawCoverPage(canvas);
                break;
            default:
                break;
        }
    }

    private void drawVolumePage(Canvas canvas, RichPage page) {
        pageDrawer.drawBackground(canvas, 0);
        if (contentRenderer == null) {
            contentRenderer = new PageRenderer(getContext(), settings);
            // The chapter is set only when the renderer is created, so later volume pages are
            // drawn with the page given first.
            contentRenderer.setChapter(page);
        }
        // Orientation comes from the stored user setting, not the current configuration.
        boolean isPortrait = QDReaderUserSetting.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        contentRenderer.drawContent(canvas, isPortrait, false);
    }

    private void drawCoverPage(Canvas canvas) {
        pageDrawer.drawBackground(canvas, 0);
        pageDrawer.draw(canvas, pageWidth, isStartTTS, false);
    }

    private void drawContentPage(Canvas canvas) {
        // Selection highlight rectangles are painted before the frame and text so the text stays
        // readable on top of them.
        pageDrawer.drawBackground(canvas, 0);

        // 选择模式-背景
        if (selecting) {
            Bookmark b = selectionHelper.getCurrentLine();
            if (b != null) {
                pageDrawer.drawSelectedRects(canvas, b.getRects());
            }
        }

        pageDrawer.drawFrame(canvas, pageWidth, pageHeight);
        pageDrawer.draw(canvas, pageWidth, isStartTTS, false);

        if (showStatusBar) {
            pageDrawer.drawStatusBar(canvas, pageCount, currentPercent, batteryPercent);
        }

        // 选择模式-把手
        if (selecting && handlesVisible) {
            Bookmark b = selectionHelper.getCurrentLine();
            if (b != null) {
                // The drawn handle bounds are stored back on the bookmark as its third and fourth
                // rects.
                Rect firstRect = pageDrawer.drawStartCursor(canvas, b.getFirstRect());
                Rect secondRect = pageDrawer.drawEndCursor(canvas, b.getSecondRect());
                if (firstRect != null) {
                    b.setThirdRect(firstRect);
                }
                if (secondRect != null) {
                    b.setFourthRect(secondRect);
                }
            }
        }

        drawProgressHint(canvas);
    }

    private void drawLoadingPage(Canvas canvas) {
        pageDrawer.drawBackground(canvas, 0);
        pageDrawer.drawLoadingText(canvas, pageHeight, pageHeight, pageWidth, settings.getChapterPaint());
    }

    private void drawDownloadingPage(Canvas canvas) {
        pageDrawer.drawBackground(canvas, 0);
        // A new DownloadingView is built for each draw and rendered straight into the canvas.
        DownloadingView buyView = new DownloadingView(getContext(), bookId);
        buyView.setTypeface(settings.getTypeface());
        buyView.drawTo(canvas);
    }

    private void drawCopyrightPage(Canvas canvas, ChapterContent chapterContent) {
        pageDrawer.drawBackground(canvas, 0);
        if (chapterContent == null)
            return;

        BookInfo info = new BookInfo(chapterContent.toString());

        if (info == null)
            return;

        String coverImageUrl = Urls.getDefaultCoverImageUrl(bookId);

        boolean isPortrait = QDReaderUserSetting.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // Renderer setup and the network request for the cover happen only once; later calls reuse
        // the renderer and whatever cover has arrived.
        if (coverRenderer == null) {
            coverRenderer = new CopyRightRenderer(getContext(), pageWidth, pageHeight, settings.getSubtitlePaint(), settings);
            coverRenderer.setCopyRightItem(info);
            loadCoverImage(coverImageUrl);
        }

        // Until the download succeeds, or if the cached bitmap was recycled, the bundled default
        // cover is decoded and used.
        if (coverBitmap == null || (coverBitmap != null && coverBitmap.isRecycled())) {
            coverBitmap = BitmapDecoder.decodeResource(getResources(), "CoverDefault", DrawableIds.defaultcover);
        }

        if (coverBitmap == null || (coverBitmap != null && coverBitmap.isRecycled()))
            return;

        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            // A fresh RGB_565 copy is made on every draw and passed to the renderer, leaving
            // coverBitmap itself untouched; on allocation failure the page keeps only its
            // background.
            try {
                coverCopy = coverBitmap.copy(Bitmap.Config.RGB_565, false);
            } catch (OutOfMemoryError oom) {
                Logger.exception(oom);
                coverCopy = null;
            }
        }

        if (coverCopy == null || coverCopy.isRecycled())
            return;

        coverRenderer.setColors(settings.getTextColor(), settings.getFooterColor());
        coverRenderer.drawCover(canvas, coverCopy, isPortrait);
    }

    private void drawErrorPage(Canvas canvas, RichPage page) {
        pageDrawer.drawBackground(canvas, 0);
        pageDrawer.drawFrame(canvas, pageWidth, pageHeight);
        if (page != null) {
            // A null or empty URL becomes an empty string before drawing.
            String url = TextUtils.isEmpty(page.getUrl()) ? "" : page.getUrl();
            // drawErrorText returns the tappable areas it drew, and they are stored on the page as
            // its selections.
            page.setSelections(pageDrawer.drawErrorText(canvas, page.getPriority(), url,
                    pageHeight, pageWidth, pageHeight,
                    settings.getChapterPaint(), settings.getAlertPaint(), settings.getWhitePaint()));
        }
        pageDrawer.drawStatusBar(canvas, pageCount, currentPercent, batteryPercent);
    }

    private void drawBuyPage(Canvas canvas, ChapterContent chapterContent) {
        pageDrawer.drawBackground(canvas, 0);
        pageDrawer.drawFrame(canvas, pageWidth, pageHeight);
        // The buy view is injected through setBuyView; without it, or without content, only the
        // background, frame and status bar are drawn.
        if (buyView != null && chapterContent != null) {
            try {
                // The chapter content's string form is parsed as JSON; parse errors are logged and
                // the buy content is skipped.
                JSONObject json = new JSONObject(chapterContent.toString());
                buyView.setTypeface(settings.getTypeface());
                buyView.applyTextColor(settings.getTextColor());
                buyView.draw(canvas, chapter.getCurrentChapterInfo(), json);
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
        pageDrawer.drawStatusBar(canvas, pageCount, currentPercent, batteryPercent);
    }

    private void drawProgressHint(Canvas canvas) {
        if (hintWidth <= 0 || hintHeight <= 0)
            return;
        // The bar is drawn 12 dp from the left edge, at the footer offset from the settings.
        float paddingLeft = DensityUtil.dp2px(12.0F);
        float h = settings.getFooterOffset();

        pageDrawer.drawHintBar(canvas, pageWidth, (int) h, (int) paddingLeft, hintWidth, hintHeight);
    }

    /**
     * Every non-empty paragraph text and extra text of each element is handed to loadPageImage as
     * an image URL.
     */
    private void preloadPageImages(RichPage page) {
        if (page != null) {
            for (int i = 0; i < page.getElements().size(); i++) {
                PageElement element = page.getElements().get(i);
                if (element == null)
                    continue;
                PageParagraph paragraph = element.getParagraph();
                if (paragraph != null) {
                    String text = paragraph.getText();
                    if (!TextUtils.isEmpty(text)) {
                        loadPageImage(text);
                    }
                }

                PageExtra extra = element.getExtra();
                if (extra != null) {
                    String text = extra.getText();
                    if (!TextUtils.isEmpty(text)) {
                        loadPageImage(text);
                    }
                }
            }
        }
    }

    private void loadPageImage(String url) {
        // A request is made only on a cache miss or when the cached bitmap was recycled; a hit
        // does nothing.
        Bitmap bitmap = BitmapCache.get(url);
        if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
            new HttpClientBuilder().build().request(getContext().toString(), url, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (resp != null) {
                        // The bitmap is cached under the URL reported by the response, then a
                        // redraw is requested so the page can pick it up.
                        BitmapCache.put(resp.getBitmapUrl(), resp.getBitmap());
                    }
                    flipListener.onRefresh();
                }

                // Failed loads are ignored; the next content draw tries again because the cache is
                // still empty.
                @Override
                public void onFailure(QDHttpResp resp) {
                }
            });
        }
    }

    protected void addFlipView() {
        // After the first call the same FlipView is re-added, keeping its state across
        // rebuildChildViews.
        if (flipView == null) {
            flipView = new FlipView(getContext(), pageWidth, pageHeight);
            flipView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        addView(flipView);
    }

    @Override
    public boolean handleTouch(MotionEvent event, boolean pEdge) {
        // Stores the edge flag so onSingleTapUp and the release branch can read it.
        this.interactive = pEdge;
        // The detector runs first, so onDown, onScroll and onSingleTapUp have updated the flags
        // before the release logic below reads them.
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();

        if (action == MotionEvent.ACTION_MOVE && selecting) {
            onSelectionMove(x, y);
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Taps, running animations, pending drag releases, selection, blocked scrolls and
            // gestures without a recorded down point (zero after resetFlip) take the special path;
            // only a plain drag reaches the else branch.
            if (tapped || animating || releasePending || selecting || scrollBlocked
                    || downY <= 0 || downX <= 0) {
                // In selection, a release finishes the drag when one was pending or when the
                // selection moved without a tap.
                if (selecting) {
                    if (releasePending || (selectionActive && !tapped)) {
                        onDragRelease(x, y);
                    }
                } else if (!tapped && !animating) {
                    if (swipeArmed) {
                        // 抬起手指处理上翻或下翻
                        onScrollRelease();
                    }
                }
                if (tapped) {
                    // A tap closes the reader only when both the view's own chapter-edge flag and
                    // the caller's edge flag are set.
                    if (chapterEdge && pEdge)
                        flipListener.onRequestClose();
                }
            } else {
                // For example, a drag that reversed at lastMoveX 300 and ended at x 250 gives 50,
                // which exceeds 20 and turns the page if a swipe is armed; a 10 px release settles
                // the curl instead.
                mScrollDistance = lastMoveX - x;
                if (Math.abs(downX - x) < 1000 && Math.abs(mScrollDistance) > 20.0F && swipeArmed) {
                    onScrollRelease();
                } else {
                    settleFlip();
                }
            }

            // Runs for every release or cancel, whichever branch was taken.
            endTouch();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clears any leftover curl and direction state before the new gesture records its down
        // point.
        resetFlip();
        clearPendingFlip();
        float x = e.getX();
        float y = e.getY();
        downX = curX = x;
        downY = curY = y;
        flipView.setStartPoint(x, y);
        onTouchDown(x, y);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapped = true;
        // The tap is recorded even when it is otherwise ignored, so handleTouch still sees it on
        // release.
        if (selecting || !interactive || chapterEdge)
            return true;
        float x = e.getX();
        float y = e.getY();

        // The tap position is mapped to a zone of the page, and onTapZone acts on that zone.
        int mode = TouchZoneHelper.getTapZone(x, y, pageWidth, pageHeight);
        onTapZone(mode);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent event, float distanceX, float distanceY) {
        if (startEvent == null || event == null) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        // During selection, or before the first layout, the event is consumed without moving the
        // curl.
        if (selecting || !this.laidOut)
            return true;

        if (this.animating || scrollBlocked || chapter == null)
            return false;

        // The book-boundary check runs once per gesture and is skipped on loading pages; setting
        // scrollBlocked stops later scroll events of the gesture and sends the release down the
        // special path.
        if (!chapter.isLoadingPage()) {
            if (!this.edgeChecked && !directionLocked) {
                int scrollDirection = TouchZoneHelper.compare(startEvent.getX(), x);
                if (scrollDirection == 1 && chapter.isBookFirstPage()) {
                    scrollBlocked = true;
                    return false;
                }
                if (scrollDirection == 2 && chapter.isBookLastPage()) {
                    scrollBlocked = true;
                    return false;
                }
                // A book with a single page blocks dragging in either direction.
                if (chapter.isBookFirstPage() && chapter.isBookLastPage()) {
                    scrollBlocked = true;
                    return false;
                }
                this.edgeChecked = true;
            }
        }

        if (!directionLocked) {
            // This local value is scoped to the block; the check at the end of the method reads
            // the inherited lastDirection field that onDragMove sets.
            int lastDirection = TouchZoneHelper.compare(curX, x);
            // Direction code 2 pairs with the last-page check and code 1 with the first-page
            // check; the event is declined when dragging is possible but the book boundary is
            // reached.
            if (lastDirection == 2 ? canDragNext() && chapter.isBookLastPage()
                    : lastDirection == 1 && canDragPrev() && chapter.isBookFirstPage()) {
                return false;
            }
        }
        touchActive = true;
        flipView.setExistPage(true);
        // onDragMove may lock the direction and request the neighbouring page before the curl
        // point moves.
        onDragMove(x, y);
        if (lastDirection != 0) {
            curX = x;
            int swipeDirection = TouchZoneHelper.getSwipeDirection(x, y, downX, downY, pageWidth);
            // For swipe directions 2 and 0 the curl is pinned just above the bottom edge, so only
            // x follows the finger; otherwise y follows it too.
            if (swipeDirection == 2 || swipeDirection == 0) {
                curY = pageHeight - 0.09f;
            } else {
                curY = y;
            }
            onScrollProgress(distanceX);
        }
        return true;
    }

    protected void settleFlip() {
        // Only a forward flip with a target is completed; a backward flip or a missing target is
        // animated back.
        if (flipView.hasFlipTarget()) {
            if (!forward) {
                startFlipAnimation(true);
            } else {
                animateFlip();
            }
        } else {
            startFlipAnimation(true);
        }
    }


    @Override
    protected void onScrollProgress(float scrollDistance) {
        // The scroll distance argument is unused; the curl follows curX and curY set by onScroll.
        flipView.moveTo(this.curX, this.curY);
        flipView.invalidate();
    }

    @Override
    protected void onFlipCancel() {

    }

    @Override
    protected void onScrollRelease() {
        Logger.d("QDRealFlipView", "mScrollDistance = " + this.mScrollDistance);
        // Negative distance means the last movement went left to right: forward is cleared and the
        // cancel delta is animated; otherwise forward is set and the cancel delta is computed with
        // false.
        if (this.mScrollDistance < 0.0F) {
            // left --> right
            flipListener.onPageTurn(true);
            flipView.moveTo(this.curX, this.curY);
            forward = false;
            startFlipAnimation(true);
        } else {
            // right --> left
            flipListener.onPageTurn(false);
            flipView.moveTo(this.curX, this.curY);
            forward = true;
            startFlipAnimation(false);
        }
    }

    protected void onDragRelease(float x, float y) {
        // Clears the pending and active selection flags, redraws, then reports the drag end with
        // whether the selection actually moved.
        releasePending = false;
        selectionActive = false;
        chapterEdge = true;
        flipView.invalidate();
        refresh();
        chapterEdge = true;
        flipListener.onDragEnd(x, y, hasDragged);
    }

    protected void onDragMove(float x, float y) {
        // The threshold variant returns 0 for small movements, and those are ignored entirely.
        int lastDirection = TouchZoneHelper.compareWithThreshold(this.curX, x);
        if (lastDirection == 0) {
            return;
        }

        // Each reversal after a direction has been recorded flips swipeArmed, so one reversal arms
        // a release turn and a second disarms it; lastMoveX marks where it happened.
        if (this.lastDirection != lastDirection && this.lastDirection > 0) {
            this.lastDirection = lastDirection;
            if (lastDirection == 1) {
                forward = true;
            } else if (lastDirection == 2) {
                forward = false;
            }
            lastMoveX = x;
            if (swipeArmed == false) {
                swipeArmed = true;
            } else {
                swipeArmed = false;
            }
        }

        // Once the direction is locked, only reversals are tracked; the neighbouring page is not
        // requested again.
        if (directionLocked) {
            return;
        }

        // The direction locks after more than 5 px of travel; direction 1 starts the curl from the
        // touch point and requests the next page, direction 2 starts it just inside the
        // bottom-left corner and requests the previous page.
        if (Math.abs(this.curX - x) > 5) {
            this.lastDirection = lastDirection;
            if (lastDirection == 1) {
                forward = true;
                flipView.setStartPoint(x, y);
                flipListener.onNextPage();
                directionLocked = true;
            } else if (lastDirection == 2) {
                forward = false;
                flipView.setStartPoint(0.09f, pageHeight - 0.09f);
                flipListener.onPrevPage();
                directionLocked = true;
            }
        }
    }

    @Override
    public void startNextAnimation() {
        // Starts just inside the bottom-right corner so a programmatic next-page flip looks like
        // dragging that corner.
        float x = pageWidth - 0.09f;
        float y = pageHeight - 0.09f;

        flipView.setStartPoint(x, y);
        this.downX = x;
        this.curX = x;
        this.downY = y;
        this.curY = y;
        this.forward = true;
        animateFlip();
    }

    @Override
    public void startPrevAnimation() {
        // Starts just inside the bottom-left corner, the mirror of startNextAnimation.
        float y = pageHeight - 0.09f;

        flipView.setStartPoint(0.09f, y);
        this.downX = 0.09f;
        this.curX = 0.09f;
        this.downY = y;
        this.curY = y;
        forward = false;
        animateFlip();
    }

    @Override
    protected void animateFlip() {
        // FlipView returns the x and y distance from the current point that completes the flip in
        // the forward direction.
        int[] values = flipView.computeFlipDelta(forward);
        int deltaX = values[0];
        int deltaY = values[1];

        this.flipping = true;
        flipView.setExistPage(true);
        flipListener.onScrollStart();
        // Starts from curX and curY truncated to int, over 300 ms; computeScroll applies each
        // step.
        scroller.startScroll((int) this.curX, (int) this.curY, deltaX, deltaY, 300);
        invalidate();
    }

    private void startFlipAnimation(boolean forward) {
        // Uses the cancel delta instead of the completion delta, with the given direction flag
        // passed through.
        int[] params = flipView.computeCancelDelta(forward);
        int deltaX = params[0];
        int deltaY = params[1];

        this.flipping = true;
        flipView.setExistPage(true);

        flipListener.onScrollStart();
        scroller.startScroll((int) this.curX, (int) this.curY, deltaX, deltaY, 300);
        invalidate();
    }

    @Override
    public void onTouchCancel() {
        resetFlip();
        // Puts the curl point at the origin so no curl is drawn, then asks the listener to redraw.
        flipView.moveTo(0.0F, 0.0F);
        flipListener.onRefresh();
    }

    public void onFlipStop() {
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller runs, each frame copies its position into curX and curY and moves the
        // curl there; postInvalidate keeps computeScroll being called.
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            this.curX = x;
            this.curY = y;
            flipView.moveTo(x, y);
            flipView.invalidate();
            postInvalidate();
        } else if (scroller.isFinished() && this.flipping) {
            this.flipping = false;
            this.touchActive = false;
            resetFlip();
            flipView.setExistPage(false);
            flipListener.onAnimEnd(true);
        }
    }

    @Override
    public void resetFlip() {
        // Zeroes every coordinate and direction flag so the next gesture starts clean; handleTouch
        // reads the zeroed down point as no gesture.
        flipView.setExistPage(false);
        flipView.reset();
        downX = curX = 0;
        downY = curY = 0;
        lastMoveX = 0;
        lastDirection = 0;
        forward = false;
        swipeArmed = false;
        pendingReset = false;
    }

    @Override
    public void setCurrentPage(RichPage page, ChapterContent chapterContent, PageViewCallBack callBack) {
        if (pageDrawer != null) {
            pageDrawer.setPageItem(page);
            pageDrawer.setChapterContent(chapterContent);
            // Only the current page records its section index; setNextPage leaves the index as it
            // was.
            pageDrawer.setCurrentPageIndex(page == null ? 0 : page.getSectionIndex());
        }
        drawPage(page, chapterContent, frontCanvas);
    }

    @Override
    public void setNextPage(RichPage page, ChapterContent chapterContent, PageViewCallBack callBack) {
        if (pageDrawer != null) {
            // These replace the items set by setCurrentPage on the shared renderer before the back
            // bitmap is drawn.
            pageDrawer.setPageItem(page);
            pageDrawer.setChapterContent(chapterContent);
        }
        drawPage(page, chapterContent, backCanvas);
    }

    public void setProgressSize(int width, int height) {
        this.hintWidth = width;
        this.hintHeight = height;
    }

    @Override
    public void setBatteryPercent(int percent) {
        this.batteryPercent = percent;
    }

    @Override
    public void setPageCount(int count) {
        this.pageCount = count;
    }

    @Override
    public void setCurrentPercent(float percent) {
        this.currentPercent = percent;
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {
        this.isStartTTS = isStartTTS;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    @Override
    public void setAlgInfo(String algInfo) {
        if (buyView != null) {
            buyView.setSourceTag(algInfo);
        }
    }

    @Override
    public void refresh() {
        // Pushes the current background colour and both bitmaps to the curl view, front first, and
        // redraws it.
        Logger.e("refresh RealFlipView");
        flipView.setBgColor(settings.getBackgroundColor());
        flipView.setBitmaps(frontBitmap, backBitmap);
        flipView.invalidate();
    }

    public void switchToBackBitmap() {
        // Swaps the roles so the back bitmap is shown as the front page, without redrawing either
        // one.
        flipView.setBitmaps(backBitmap, frontBitmap);
    }

    public void switchToFrontBitmap() {
        flipView.setBitmaps(frontBitmap, backBitmap);
    }

    public void moveFlipPoint(float x, float y) {
        flipView.moveTo(x, y);
    }

    public void setBuyView(ChapterViewBase buyView) {
        this.buyView = buyView;
    }

    @Override
    public void destroy() {
        // Releases child views first, then recycles both page bitmaps; the bitmaps cannot be drawn
        // into afterwards.
        if (flipView != null) {
            flipView.release();
        }
        if (buyView != null) {
            buyView.release();
        }
        recycleBitmap(frontBitmap);
        recycleBitmap(backBitmap);

        super.destroy();
    }

    @Override
    protected void onSelectionStart(float x, float y) {
        if (selectionHelper != null) {
            // Selection starts only if the helper already has a selected rect; otherwise the call
            // does nothing.
            Rect rect = selectionHelper.getSelectedRect();
            if (rect != null) {
                selecting = true;
                selectionActive = true;
                // The anchor uses the centre of the selected rect, not the finger's y, so later
                // moves compare against the line's middle.
                int touchY = rect.centerY();
                startPoint = new Point(selectionHelper.getSelectionStart());
                endPoint = new Point(selectionHelper.getSelectionEnd());
                anchorPoint = new Point((int) x, touchY);
                flipView.startSelection(x, touchY, selectionHelper.getCurrentLine());
                // The front bitmap is redrawn at once so the highlight and handles appear before
                // the first move.
                drawContentPage(frontCanvas);
                refresh();
            }
        }
    }

    @Override
    protected void onSelectionMove(float x, float y) {
        if (chapter == null)
            return;
        RichPage page = chapter.getCurrentPage();
        // Moves within 45 px of the anchor on both axes are ignored; with an anchor at (100, 200),
        // a touch at (130, 230) is dropped and one at (150, 200) proceeds.
        if (anchorPoint == null || selectionHelper == null || page == null
                || (Math.abs(anchorPoint.x - x) < 45
                && Math.abs(anchorPoint.y - y) < 45))
            return;

        // The finger's y is converted to a line position on the page; zero or less means no line
        // was hit.
        float touchPointY = selectionHelper.getLineSpacing(y, page);
        if (touchPointY <= 0)
            return;

        // Any move left of or above the anchor counts as backward (zone 2); otherwise rightward or
        // downward moves count as forward (zone 1).
        if (x < anchorPoint.x || touchPointY < anchorPoint.y) {
            // 往阅读方向的前面滑动
            dragZone = 2;
        } else if (x > anchorPoint.x || touchPointY > anchorPoint.y) {
            // 往阅读方向的后面滑动
            dragZone = 1;
        } else {
            dragZone = 0;
            selectionHelper.setReverseMode(false);
        }
        if (dragZone > 0) {
            hasDragged = true;
            // Reverse mode applies when the touch is on a line above the selection start, or on
            // the same line left of it; reverse moves the start, otherwise the end moves.
            if (touchPointY < startPoint.y) {
                selectionHelper.setReverseMode(true);
            } else if (touchPointY > startPoint.y) {
                selectionHelper.setReverseMode(false);
            } else {
                if (x < startPoint.x) {
                    selectionHelper.setReverseMode(true);
                } else {
                    // 第一个点的点也是往后移动
                    selectionHelper.setReverseMode(false);
                }
            }
            if (selectionHelper.isReverseMode()) {
                selectionHelper.setSelectionStart(x, touchPointY);
            } else {
                selectionHelper.setSelectionEnd(x, touchPointY);
            }
            // The selection is applied to the page, then the front bitmap is redrawn so the new
            // highlight shows.
            selectionHelper.applySelection(page);
            flipView.invalidate();
            drawContentPage(frontCanvas);
            refresh();
        }
    }

    @Override
    protected void onSelectionEnd(float x, float y) {
        drawContentPage(frontCanvas);
        flipView.invalidate();
        refresh();
    }

    @Override
    public void clearSelection() {
        // Clears only the flags and the curl view's drag state; the front bitmap is not redrawn
        // here.
        selecting = false;
        selectionActive = false;
        flipView.stopDrag();
    }

    private void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled())
            b.recycle();
    }

    @SuppressLint("NewApi")
    private void startPageLoader() {
        // Runs when ViewHelper reports ready, switching this view to a software layer.
        ViewHelper.runWhenReady(new ReadyCallback() {
            @Override
            public void onReady() {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        });
    }

    private void loadCoverImage(final String url) {
        new HttpClientBuilder().build().request(getContext().toString(), url, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp != null) {
                    // Replaces the shared cover field; the next drawCopyrightPage uses it instead
                    // of the default, after the refresh requested here.
                    coverBitmap = resp.getBitmap();
                    if (coverBitmap != null)
                        flipListener.onRefresh();
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {

            }
        });
    }

}
