/*
 * Every child is measured to exactly the layout's own size and placed left to right, so screen n
 * starts at scroll offset n times the width. During a drag, the touch handlers move the view
 * directly with scrollTo. On release, snapToScreen picks the target screen and starts the
 * Scroller. computeScroll then steps the scroll on each frame until the Scroller finishes.
 * currentScreen is shared by every path and is the last settled screen, not the live position;
 * setDefaultScreen changes it without notifying the listener.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children side by side as screens the width of the layout and lets the user swipe
 * between them. A release snaps to the nearest screen, or to the next one in the direction of a
 * fling; each change of screen is reported to the IndexChangeListener.
 */
public class QDScrollLayout extends ViewGroup {

    /**
     * Pixels per second, because onTouchEvent computes velocity with a unit of 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int currentScreen;
    private float lastX;
    private float downX;
    private boolean dragging;
    private IndexChangeListener listener;

    public QDScrollLayout(Context context) {
        this(context, null);
    }

    public QDScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollToScreen(IndexChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the screen at once, without scrolling to it.
     */
    public void setDefaultScreen(int screen) {
        // The screen is clamped to the children, so with 3 children 5 becomes 2, and with no
        // children the result is 0. Before the first layout the width is 0, so onLayout repeats
        // the scroll once the size is known.
        currentScreen = Math.max(0, Math.min(screen, Math.max(getChildCount() - 1, 0)));
        scrollTo(currentScreen * getWidth(), 0);
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
        if (changed) {
            // After a size change the scroll offset is recomputed at the new width, so the same
            // screen stays in view.
            scrollTo(currentScreen * (r - l), 0);
        }
    }

    private void snapToScreen(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = screen * getWidth() - getScrollX();
        // The duration is twice the distance in milliseconds, capped at 600: a 200 px snap takes
        // 400 ms, and a 500 px snap takes 600 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
        if (screen != currentScreen) {
            currentScreen = screen;
            if (listener != null) {
                listener.onPositionChanged(screen);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during drawing, and postInvalidate requests the next frame until the
        // Scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A touch that lands while a snap is still animating is intercepted at once, so
                // the user can grab the moving screen.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down position. lastX is reset here so the first
                // drag step does not jump by the slop distance.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive dx, which scrolls toward the next
                // screen. With 3 children 1080 px wide, the offset is held between 0 and 2160.
                int dx = (int) (lastX - event.getX());
                lastX = event.getX();
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, toward the previous screen.
                // Flings count from currentScreen, so one release moves at most one screen from
                // the last settled one.
                if (velocity > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else if (getWidth() > 0) {
                    // Rounds to the nearest screen: at 1080 px width, a scrollX of 1700 gives
                    // (1700+540)/1080 = 2, and 1500 gives 1.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
