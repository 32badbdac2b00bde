/*
 * Lays out a collapsible header above a QDRecyclerView and acts as their nested-scrolling parent.
 * Upward drags are consumed by scrolling this layout itself until it has moved by the header's
 * 83dp height; then the header is set GONE and the scroll undone so the list stays put. When a
 * drag stops partway, onStopNestedScroll snaps the header open or closed through animateHeader,
 * whose CountDownTimer steps the scroll while the animating and scrollEnabled flags block further
 * input. Both child views are found by id after inflation.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.NestedScrollingParent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;

public class BookShelfContainerLayout extends LinearLayout implements NestedScrollingParent {
    View headerView;
    QDRecyclerView recyclerView;
    /**
     * 83dp in pixels; scrollBy keeps this layout's own scrollY between 0 and this value.
     */
    private int headerHeight;
    /**
     * True while the snap timer runs; onNestedPreScroll then swallows all scrolling.
     */
    boolean animating;
    /**
     * Pixels moved per timer tick; kept as a field because the reused timer reads the current
     * value on each tick.
     */
    int scrollStep;
    /**
     * Whether the finishing snap hides the header; read by the timer's onFinish.
     */
    boolean shouldCollapse;
    protected boolean scrollEnabled = true;

    public BookShelfContainerLayout(Context context) {
        super(context);
    }

    public BookShelfContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeader();
        ensureRecyclerView();
    }

    private void ensureHeader() {
        if (headerView == null) {
            headerView = findViewById(R.id.headerView);
            headerHeight = DensityUtil.dp2px(83);
        }
    }

    private void ensureRecyclerView() {
        if (recyclerView == null) {
            recyclerView = (QDRecyclerView) findViewById(R.id.recyclerView);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureRecyclerView();
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                if (params != null) {
                    // Before each measure the list's height is set to the layout manager's current
                    // height, so this LinearLayout measures the list at that fixed size.
                    params.height = layoutManager.getHeight();
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CountDownTimer scrollTimer;

    /**
     * cancel stops the ticks, but onFinish is called by hand so the flags, header hiding and
     * scroll reset still run; the timer is dropped and animateHeader builds a new one next time.
     */
    public void cancelTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer.onFinish();
            scrollTimer = null;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onStopNestedScroll(View target) {
        ensureHeader();
        // Only a partly scrolled, still visible header is snapped; e.g. with headerHeight 249 and
        // scrollY 130 it collapses, with scrollY 120 it reopens.
        if (headerView != null && getScrollY() > 0 && getScrollY() < headerHeight && headerView.getVisibility() == VISIBLE) {
            shouldCollapse = getScrollY() > headerHeight / 2;
            if (shouldCollapse) {
                animateHeader(true, getScrollY(), headerHeight);
            } else {
                animateHeader(false, getScrollY(), 0);
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While disabled or animating, the whole vertical delta is reported as consumed so the
        // list cannot move.
        if (!scrollEnabled || animating) {
            Logger.d("BookShelfContainerLayout", "Consumed All !");
            consumed[1] = dy;
            return;
        }

        ensureHeader();

        // An upward drag (dy > 0) first scrolls this layout until scrollY reaches headerHeight;
        // once the header is hidden the comparison with 0 cannot hold because scrollBy clamps at
        // 0.
        boolean scrollsHeaderUp = dy > 0 && (getScrollY() < (isHeaderVisible() ? headerHeight : 0));
        if (scrollsHeaderUp) {
            Logger.d("BookShelfContainerLayout", "consumed dy @149");
            scrollBy(0, dy);
            consumed[1] = dy;
        } else {

            // With the header visible this fires on an upward drag the branch above did not take,
            // meaning scrollY has reached headerHeight; the header is set GONE and the layout
            // scrolled back by headerHeight so the list keeps its place on screen.
            boolean headerScrolledAway = dy > 0 && (getScrollY() >= (isHeaderVisible() ? 0 : headerHeight));
            if (headerScrolledAway && headerView != null) {
                hideHeader();
                scrollBy(0, -headerHeight);
            }

            // A downward drag moves the header back into view only while it is still visible and
            // the list is already at its top.
            boolean scrollsHeaderDown = dy < 0 && (getScrollY() < (isHeaderVisible() ? headerHeight : 0)) && recyclerView != null && !recyclerView.canScrollVertically(-1);

            if (scrollsHeaderDown) {
                Logger.d("BookShelfContainerLayout", "consumed dy @175");
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are swallowed whenever the header is visible, so the list only flings after the
        // header has collapsed.
        return isHeaderVisible();
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Logger.d("BookShelfContainerLayout", "onNestedPreFling    mScrollEnable = " + scrollEnabled + "    mAnimation = " + animating);
        return isHeaderVisible();
    }

    @Override
    public int getNestedScrollAxes() {
        return SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports the list's ability to scroll up, whatever direction is asked.
        return recyclerView != null && recyclerView.canScrollVertically(-1);
    }

    @Override
    public void scrollBy(int x, int y) {
        int currenScrollY = getScrollY();
        // Clamps the move into 0..headerHeight, e.g. with headerHeight 249 and scrollY 200 a y of
        // 100 becomes 49; with scrollY 30 a y of -50 becomes -30.
        if (y > 0 && currenScrollY + y >= headerHeight) {
            y = headerHeight - currenScrollY;
        }
        if (y < 0 && currenScrollY + y <= 0) {
            y = -currenScrollY;
        }
        super.scrollBy(x, y);
    }

    public void scrollRecyclerView(int y) {
        ensureRecyclerView();
        if (recyclerView != null) {
            recyclerView.scrollToItem(y);
        }
    }

    private void animateHeader(boolean hide, final int from, final int target) {
        shouldCollapse = hide;
        if (scrollTimer == null) {
            // 100ms timer ticking every 10ms, about ten scrollStep moves; built once and reused on
            // later snaps.
            scrollTimer = new CountDownTimer(100, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    animating = true;
                    scrollEnabled = false;
                    scrollBy(0, scrollStep);
                    if (recyclerView != null) {
                        // Each tick pins the list to its top and disables it so it does not move
                        // while the header slides.
                        recyclerView.scrollTo(0, 0);
                        setRecyclerViewScrollable(false);
                    }
                }

                @Override
                public void onFinish() {
                    animating = false;
                    scrollEnabled = true;
                    if (headerView != null && shouldCollapse) {
                        hideHeader();
                    }
                    // scrollY returns to 0 after finishing; when the header was just hidden its
                    // space is gone, so 0 keeps the list where it was.
                    scrollTo(0, 0);
                    setRecyclerViewScrollable(true);
                }
            };
        }
        ensureRecyclerView();
        if (recyclerView != null) {
            // The distance is split into ten steps, e.g. 200 to 249 gives 4px per step and 120 to
            // 0 gives -12; with integer division a distance under 10px gives 0 and the else branch
            // jumps straight to the end state.
            scrollStep = (target - from) / 10;
            if (scrollStep != 0) {
                animating = true;
                scrollTimer.start();
                if (recyclerView != null) {
                    recyclerView.scrollTo(0, 0);
                    setRecyclerViewScrollable(false);
                }
            } else {
                if (headerView != null && shouldCollapse) {
                    hideHeader();
                }
                scrollTo(0, 0);
            }
        }
    }

    final void hideHeader() {
        headerView.setVisibility(GONE);
        // A stats event is tracked each time the header is hidden.
        StatsReporter.track("qd_A113", false);
    }

    final void setRecyclerViewScrollable(boolean scrollable) {
        ensureRecyclerView();
        if (recyclerView != null) {
            // Scrollability is toggled through setEnabled on the list.
            recyclerView.setEnabled(scrollable);
        }
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnabled = scrollEnable;
        setRecyclerViewScrollable(scrollEnable);
    }

    private boolean isHeaderVisible() {
        ensureHeader();
        return headerView != null && headerView.getVisibility() == VISIBLE;
    }

}
