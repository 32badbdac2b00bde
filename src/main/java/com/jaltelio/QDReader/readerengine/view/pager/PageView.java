package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jaltelio.QDReader.readerengine.callback.PageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.PagerListener;
import com.jaltelio.QDReader.readerengine.chapter.MarkLineManager;
import com.jaltelio.QDReader.readerengine.chapter.ReaderController;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.util.TouchZoneHelper;

import java.util.Vector;

/**
 * Base of every page-turning view the reader hosts. It keeps the page size, the controller, the
 * listener and the touch state, and turns gestures into page turns: a drag past the touch slop
 * asks the listener for the neighbouring page (onNextPage/onPrevPage, which move the controller
 * and hand the new page over with setNextPage), the drag offset is passed to onScrollProgress,
 * and on release the turn is completed or undone (onPageTurn) with a 300 ms scroll. Taps in zone
 * 1 and 2 turn a page, zone 3 shows the menu.
 *
 * By default the current and the next page are two QDFlipContainerViews; subclasses place them in
 * onScrollProgress. Views that draw pages themselves override rebuildChildViews, setCurrentPage and
 * setNextPage.
 */
public abstract class PageView extends RelativeLayout implements GestureDetector.OnGestureListener {
    protected int pageWidth;
    protected int pageHeight;
    protected long bookId;
    protected String algInfo;
    protected boolean isQDBook;
    /** The page source; null until setController. */
    protected ReaderController chapter;
    protected PagerListener flipListener;
    protected MarkLineManager selectionHelper;
    protected Scroller scroller;
    protected GestureDetectorCompat gestureDetector;

    protected QDFlipContainerView currentContainer;
    protected QDFlipContainerView nextContainer;

    /** Set by the first layout; drags are ignored before it. */
    protected boolean laidOut;
    protected boolean tapped;
    /** A programmatic turn is running (setIsScrolling). */
    protected boolean animating;
    /** The release scroll of a turn is running. */
    protected boolean flipping;
    /** The running drag or flip goes to the next page. */
    protected boolean forward;
    /** The release ends in a turn, not in a return to the current page. */
    protected boolean commit;
    protected boolean touchActive;
    /** Taps of the running gesture may turn pages or open the menu. */
    protected boolean interactive = true;
    protected boolean scrollBlocked;
    protected boolean directionLocked;
    protected boolean edgeChecked;
    protected int lastDirection;
    protected boolean swipeArmed;
    protected boolean releasePending;
    protected boolean pendingReset;

    protected boolean editModeEnabled;
    protected boolean selecting;
    protected boolean selectionActive;
    protected boolean handlesVisible = true;
    protected boolean hasDragged;
    protected boolean chapterEdge;
    protected int dragZone;
    protected Point anchorPoint;
    protected Point startPoint;
    protected Point endPoint;
    protected boolean showingMarkPop;
    protected boolean interactionBarHidden;
    protected boolean isStartTTS;

    // Scroll-mode state (ChapterScrollView).
    protected boolean scrolling;
    protected boolean canScroll = true;
    protected boolean scrollDown;
    protected boolean overScrollTriggered;
    protected boolean overScrollPending;
    protected boolean bookEndNotified;
    protected int pageOffset;

    /** Where the running gesture went down. */
    protected float startX;
    protected float startY;
    /** Horizontal offset of the page being turned: negative toward the next page. */
    protected float dragOffset;
    private final int touchSlop;

    public PageView(Context context, int width, int height) {
        super(context);
        this.pageWidth = width;
        this.pageHeight = height;
        this.scroller = new Scroller(context);
        this.gestureDetector = new GestureDetectorCompat(context, this);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void init() {
        rebuildChildViews();
    }

    /**
     * Adds the next page under the current one.
     */
    public void rebuildChildViews() {
        removeAllViews();
        if (currentContainer == null) {
            nextContainer = createContainer("Next");
            currentContainer = createContainer("Current");
        }
        addView(nextContainer);
        addView(currentContainer);
    }

    private QDFlipContainerView createContainer(String tag) {
        QDFlipContainerView container = new QDFlipContainerView(getContext(), pageWidth, pageHeight);
        container.setLayoutParams(new RelativeLayout.LayoutParams(pageWidth, pageHeight));
        container.setTag(tag);
        container.setQDBookId(bookId);
        container.setAlgInfo(algInfo);
        return container;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        laidOut = true;
    }

    public void setIsLayout(boolean isLayout) {
        this.laidOut = isLayout;
    }

    public void relayout() {
        requestLayout();
    }

    /**
     * The page size changed (rotation, window resize); the next pages are laid out at the new size.
     */
    public void onDimensionsChanged(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        if (currentContainer != null) {
            currentContainer.setLayoutParams(new RelativeLayout.LayoutParams(pageWidth, pageHeight));
            nextContainer.setLayoutParams(new RelativeLayout.LayoutParams(pageWidth, pageHeight));
        }
        requestLayout();
    }

    /**
     * Where the hongbao icon of the current page is drawn (pager coordinates).
     */
    public void setHongBaoPosition(int x, int y) {
        if (currentContainer != null) {
            currentContainer.setHongBaoPosition(x, y);
        }
    }

    public int getHongBaoViewCenterX() {
        return currentContainer == null ? 0 : currentContainer.getHongBaoViewCenterX();
    }

    public int getHongBaoViewCenterY() {
        return currentContainer == null ? 0 : currentContainer.getHongBaoViewCenterY();
    }

    public void setController(ReaderController controller) {
        this.chapter = controller;
    }

    public void setPagerFlipListener(PagerListener listener) {
        this.flipListener = listener;
    }

    public void setMarkLineController(MarkLineManager markLineController) {
        this.selectionHelper = markLineController;
    }

    public void setQDBookId(long qdBookId) {
        this.bookId = qdBookId;
        if (currentContainer != null) {
            currentContainer.setQDBookId(qdBookId);
            nextContainer.setQDBookId(qdBookId);
        }
    }

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
        if (currentContainer != null) {
            currentContainer.setAlgInfo(algInfo);
            nextContainer.setAlgInfo(algInfo);
        }
    }

    public void setIsQDBook(boolean isQDBook) {
        this.isQDBook = isQDBook;
    }

    public void setCurrentPage(RichPage page, ChapterContent content, PageViewCallBack callBack) {
        bindPage(currentContainer, page, content, callBack);
    }

    public void setNextPage(RichPage page, ChapterContent content, PageViewCallBack callBack) {
        bindPage(nextContainer, page, content, callBack);
    }

    private void bindPage(QDFlipContainerView container, RichPage page, ChapterContent content, PageViewCallBack callBack) {
        if (container != null) {
            container.setChapterContent(content);
            container.setPageViewCallBack(callBack);
            if (chapter != null) {
                container.setPageItems(chapter.getPageList());
            }
            container.setPageItem(page);
        }
    }

    /**
     * Forgets the next page; the listener hands over a new one before the turn is shown.
     */
    public void clearPageCache() {
        if (nextContainer != null) {
            nextContainer.releasePage();
        }
    }

    public void setCurrentPageItems(Vector<RichPage> pageItems) {
    }

    public void setPageCount(int count) {
        if (currentContainer != null) {
            currentContainer.setPageCount(count);
        }
    }

    public void setCurrentPageIndex(int index) {
        if (currentContainer != null) {
            currentContainer.setCurrentPageIndex(index);
        }
    }

    public void setCurrentPercent(float percent) {
        if (currentContainer != null) {
            currentContainer.setPagePercent(percent);
        }
    }

    public void setBatteryPercent(int percent) {
        if (currentContainer != null) {
            currentContainer.setBatterPercent(percent);
            nextContainer.setBatterPercent(percent);
        }
    }

    public void setIsStartTTS(boolean isStartTTS) {
        this.isStartTTS = isStartTTS;
        if (currentContainer != null) {
            currentContainer.setIsStartTTS(isStartTTS);
        }
    }

    /**
     * Redraws the current page in place and puts the pages back at rest.
     */
    public void refresh() {
        if (currentContainer != null) {
            currentContainer.setPageBounds(null);
        }
        onScrollProgress(0);
        invalidate();
    }

    public void drawCurrentPage() {
        if (currentContainer != null) {
            currentContainer.setPageBounds(null);
        }
    }

    /**
     * Stops a running turn and clears the gesture state; the pages go back to rest.
     */
    public void resetFlip() {
        clearPendingFlip();
        dragOffset = 0;
        forward = false;
        commit = false;
        lastDirection = 0;
        swipeArmed = false;
        pendingReset = false;
        onScrollProgress(0);
    }

    public void resetOffset(int x, int y) {
        scrollTo(x, y);
    }

    public void destroy() {
        clearPendingFlip();
        if (currentContainer != null) {
            currentContainer.releasePage();
            nextContainer.releasePage();
        }
    }

    public boolean isScrollView() {
        return false;
    }

    public boolean isAnimating() {
        return animating || flipping;
    }

    public boolean isTouching() {
        return touchActive;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.animating = isScrolling;
    }

    public void setEditModeEnable(boolean enable) {
        this.editModeEnabled = enable;
    }

    public boolean isEditMode() {
        return selecting;
    }

    public boolean canSelect() {
        return editModeEnabled && !isAnimating();
    }

    public void clearSelection() {
        selecting = false;
        selectionActive = false;
        if (selectionHelper != null) {
            selectionHelper.clearCurrentLine();
            selectionHelper.resetSelection();
        }
    }

    public boolean isShowingMarkPop() {
        return showingMarkPop;
    }

    public void setIsShowMarkPop(boolean show) {
        this.showingMarkPop = show;
    }

    public void setInteractionBarHidden(boolean hidden) {
        this.interactionBarHidden = hidden;
    }

    public boolean isShowHongBaoMsgView() {
        return !interactionBarHidden;
    }

    /**
     * Turns to the page that setNextPage handed over, as a tap would.
     */
    public void startNextAnimation() {
        forward = true;
        commit = true;
        animateFlip();
    }

    public void startPrevAnimation() {
        forward = false;
        commit = true;
        animateFlip();
    }

    public boolean handleTouch(MotionEvent event, boolean interactive) {
        this.interactive = interactive;
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && selecting) {
            onSelectionMove(event.getX(), event.getY());
        }
        if (action == MotionEvent.ACTION_CANCEL && !selecting) {
            onTouchCancel();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (selecting) {
                onSelectionEnd(event.getX(), event.getY());
            } else if (touchActive && !tapped) {
                onScrollRelease();
            }
            endTouch();
        }
        return true;
    }

    /**
     * Clears the state of the previous gesture and records the down point.
     */
    protected void onTouchDown(float x, float y) {
        startX = x;
        startY = y;
        tapped = false;
        touchActive = false;
        scrollBlocked = false;
        directionLocked = false;
        edgeChecked = false;
        hasDragged = false;
    }

    /**
     * The system took the gesture away: a started turn goes back.
     */
    public void onTouchCancel() {
        if (touchActive && directionLocked) {
            onFlipCancel();
        }
        endTouch();
    }

    protected void endTouch() {
        directionLocked = false;
        edgeChecked = false;
        releasePending = false;
        if (!flipping) {
            touchActive = false;
        }
    }

    /**
     * Ends a running release scroll at once and reports its end.
     */
    protected void clearPendingFlip() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (flipping) {
            flipping = false;
            dragOffset = scroller.getCurrX();
            onFlipEnd(dragOffset != 0);
        }
    }

    protected boolean canDragNext() {
        return chapter != null && chapter.isChapterLastPage();
    }

    protected boolean canDragPrev() {
        return chapter != null && chapter.isChapterFirstPage();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        clearPendingFlip();
        onTouchDown(e.getX(), e.getY());
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapped = true;
        if (selecting || !interactive) {
            return true;
        }
        onTapZone(TouchZoneHelper.getTapZone(e.getX(), e.getY(), pageWidth, pageHeight));
        return true;
    }

    /**
     * Zone 3 (the centre) shows the menu, zone 2 turns forward and zone 1 backward; 0 does nothing.
     */
    protected void onTapZone(int zone) {
        if (flipListener == null || chapter == null) {
            return;
        }
        if (zone == 3) {
            flipListener.showMenu();
        } else if (zone == 2 && !chapter.isBookLastPage()) {
            flipListener.onNextPage();
            startNextAnimation();
        } else if (zone == 1 && !chapter.isBookFirstPage()) {
            flipListener.onPrevPage();
            startPrevAnimation();
        }
    }

    /**
     * The first move past the touch slop fixes the direction and asks the listener for the
     * neighbouring page; a drag past the first or last page of the book is blocked. A scroll view
     * scrolls instead.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null || isScrollView() || selecting || !laidOut || isAnimating() || scrollBlocked || chapter == null || flipListener == null) {
            return false;
        }
        float offset = e2.getX() - startX;
        if (!directionLocked) {
            if (Math.abs(offset) < touchSlop) {
                return false;
            }
            forward = offset < 0;
            if (forward ? chapter.isBookLastPage() : chapter.isBookFirstPage()) {
                scrollBlocked = true;
                return false;
            }
            directionLocked = true;
            touchActive = true;
            flipListener.onScrollStart();
            if (forward) {
                flipListener.onNextPage();
            } else {
                flipListener.onPrevPage();
            }
        }
        // The page only moves in the locked direction: a drag back past the start rests it at 0.
        dragOffset = forward ? Math.max(-pageWidth, Math.min(0, offset)) : Math.min(pageWidth, Math.max(0, offset));
        commit = forward ? distanceX >= 0 : distanceX <= 0;
        onScrollProgress(dragOffset);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!canSelect() || touchActive || selectionHelper == null || chapter == null || !chapter.isContentPage()) {
            return;
        }
        RichPage page = chapter.getCurrentPage();
        if (page != null) {
            selectionHelper.createCurrentLine(0);
            selectionHelper.updateSelectionByPoint(e.getX(), e.getY(), page.getElements());
            selectionHelper.applySelection(page);
            onSelectionStart(e.getX(), e.getY());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (touchActive && directionLocked) {
            // A fling decides the release by its direction, not by the last move.
            commit = forward ? velocityX < 0 : velocityX > 0;
        }
        return false;
    }

    /**
     * Completes the turn when the last move went its way, else brings the page back and has the
     * controller undo the move.
     */
    protected void onScrollRelease() {
        if (!directionLocked) {
            return;
        }
        if (commit) {
            animateFlip();
        } else {
            onFlipCancel();
        }
    }

    protected void onFlipCancel() {
        startScroll(0);
    }

    /**
     * Scrolls the turning page to its end: one page width in the turn's direction.
     */
    protected void animateFlip() {
        startScroll(forward ? -pageWidth : pageWidth);
    }

    private void startScroll(int target) {
        clearPendingFlip();
        flipping = true;
        int from = (int) dragOffset;
        scroller.startScroll(from, 0, target - from, 0, getFlipDuration());
        invalidate();
    }

    protected int getFlipDuration() {
        return 300;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            dragOffset = scroller.getCurrX();
            onScrollProgress(dragOffset);
            postInvalidate();
        } else if (flipping) {
            flipping = false;
            onFlipEnd(dragOffset != 0);
        }
    }

    /**
     * A completed turn swaps the pages, so the page turned to is the current one; a cancelled one
     * has the controller step back.
     */
    protected void onFlipEnd(boolean turned) {
        boolean next = forward;
        animating = false;
        touchActive = false;
        dragOffset = 0;
        if (turned) {
            QDFlipContainerView turnedTo = nextContainer;
            nextContainer = currentContainer;
            currentContainer = turnedTo;
            if (currentContainer != null) {
                currentContainer.bringToFront();
            }
        } else if (flipListener != null) {
            flipListener.onPageTurn(next);
        }
        onScrollProgress(0);
        if (flipListener != null) {
            flipListener.onAnimEnd(turned && next);
        }
    }

    /**
     * Places the pages for a turn at offset (negative toward the next page, 0 at rest).
     */
    protected void onScrollProgress(float offset) {
    }

    protected void onSelectionStart(float x, float y) {
        selecting = true;
        selectionActive = true;
        anchorPoint = new Point((int) x, (int) y);
        if (currentContainer != null) {
            currentContainer.onTouchDown(x, y, selectionHelper.getCurrentLine());
        }
    }

    protected void onSelectionMove(float x, float y) {
        RichPage page = chapter == null ? null : chapter.getCurrentPage();
        if (selectionHelper == null || page == null) {
            return;
        }
        hasDragged = true;
        selectionHelper.setSelectionEnd(x, y);
        selectionHelper.applySelection(page);
        if (currentContainer != null) {
            currentContainer.setPageBounds(null);
        }
    }

    protected void onSelectionEnd(float x, float y) {
        if (currentContainer != null && selectionHelper != null) {
            currentContainer.onTouchUp(x, y, selectionHelper.getCurrentLine());
        }
        if (flipListener != null) {
            flipListener.onDragEnd(x, y, hasDragged);
        }
    }

    /**
     * Moves a page container by x without a new layout.
     */
    protected static void placePage(View page, float x) {
        if (page != null) {
            page.setTranslationX(x);
        }
    }
}
