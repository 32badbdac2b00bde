/*
 * onInterceptTouchEvent takes over a gesture once it passes the touch slop in a direction
 * takesDrag gives to this layout. onTouchEvent then moves the scroll offset with the finger, and
 * on release picks a floor for settle, whose Scroller animation computeScroll plays out. The
 * scroll offset shows which floor is visible: 0 is upstairs and the layout's height is the
 * basement. target records the floor last chosen, and both takesDrag and the release decision
 * compare against it.
 */
package com.jaltelio.QDReader.framework.widget.basement;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two floors, each the height of this layout: the first child upstairs and the second below it.
 * With the basement enabled, pulling up past the end of the upstairs content slides down to the
 * basement, and pulling down at the top of the basement content slides back up. A pull of more
 * than a fifth of the height (or a fling) changes floor; the listener is told of each change.
 */
public class ScrollBasementLayout extends ViewGroup {

    public enum CurrentTargetIndex {
        UPSTAIRS, DOWNSTAIRS
    }

    /**
     * The fraction of the height a pull must pass to change floor. With a height of 1000 px,
     * upstairs needs a scroll past 200, and downstairs needs a scroll back below 800.
     */
    private static final float THRESHOLD = 0.2f;

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * In pixels per second, at four times the system minimum, so only a clear fling changes floor
     * without passing THRESHOLD.
     */
    private final int minFling;
    /**
     * Flips when settle starts its animation, not when the animation ends; setBasementEnable also
     * resets it.
     */
    private CurrentTargetIndex target = CurrentTargetIndex.UPSTAIRS;
    private OnSlideDetailsListener listener;
    private boolean basementEnabled = true;
    /**
     * downY is where the gesture began and measures the total pull against touchSlop. lastY is the
     * previous finger position, and each move step is taken from it.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    private android.view.VelocityTracker velocityTracker;

    public ScrollBasementLayout(Context context) {
        this(context, null);
    }

    public ScrollBasementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * Turning it off returns to the upstairs floor at once.
     */
    public void setBasementEnable(boolean enable) {
        basementEnabled = enable;
        if (!enable && target == CurrentTargetIndex.DOWNSTAIRS) {
            scroller.abortAnimation();
            scrollTo(0, 0);
            target = CurrentTargetIndex.UPSTAIRS;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured to exactly this layout's size. That makes each floor one layout
        // tall, so the layout's height is also the basement's scroll offset.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        // Only the first two children are placed, and the second starts where the first ends, one
        // layout height down.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    private View floor(int index) {
        return getChildCount() > index ? getChildAt(index) : null;
    }

    /**
     * Whether a drag in this direction (dy < 0 is up) belongs to this layout rather than to the
     * current floor's content.
     */
    private boolean takesDrag(float dy) {
        if (!basementEnabled || getChildCount() < 2) {
            return false;
        }
        if (target == CurrentTargetIndex.UPSTAIRS) {
            // canScrollVertically(..., 1) being false means the upstairs content is at its end, so
            // a pull up belongs to this layout. Downstairs takes a pull down only when its content
            // is at its top.
            return dy < 0 && !ViewCompat.canScrollVertically(floor(0), 1);
        }
        return dy > 0 && !ViewCompat.canScrollVertically(floor(1), -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // dy is measured from downY, so a slow drag that creeps past the slop is still
                // caught. Returning true takes the rest of the gesture from the child.
                if (Math.abs(dy) > touchSlop && takesDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                // Up, cancel and any other action end a drag, so the next gesture starts
                // undecided.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves can arrive here without having been intercepted, when no child took the
                // down event, so the slop and direction check is repeated.
                if (!dragging) {
                    float moved = ev.getY() - downY;
                    if (Math.abs(moved) <= touchSlop || !takesDrag(moved)) {
                        return true;
                    }
                    dragging = true;
                    lastY = ev.getY();
                }
                // A finger moving up makes dy positive and raises the offset toward the basement.
                // The clamp keeps the offset between 0 and the height.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(height, getScrollY() + dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second; a negative value is an upward fling.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                CurrentTargetIndex next = target;
                // Without a drag, next stays equal to target, and settle just animates back to the
                // current floor.
                if (dragging && target == CurrentTargetIndex.UPSTAIRS
                        && (getScrollY() > height * THRESHOLD || velocity < -minFling)) {
                    next = CurrentTargetIndex.DOWNSTAIRS;
                } else if (dragging && target == CurrentTargetIndex.DOWNSTAIRS
                        && (getScrollY() < height * (1 - THRESHOLD) || velocity > minFling)) {
                    next = CurrentTargetIndex.UPSTAIRS;
                }
                dragging = false;
                settle(next);
                return true;
            default:
                return true;
        }
    }

    private void settle(CurrentTargetIndex next) {
        // Upstairs ends at scroll 0 and the basement at the height. The 300 ms animation is driven
        // by computeScroll, which the invalidate below sets off.
        int end = next == CurrentTargetIndex.DOWNSTAIRS ? getHeight() : 0;
        scroller.startScroll(0, getScrollY(), 0, end - getScrollY(), 300);
        invalidate();
        if (next != target) {
            target = next;
            if (listener != null) {
                listener.onTargetChanged(next);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame so the animation continues until the Scroller reports it has
            // finished.
            postInvalidate();
        }
    }
}
