/*
 * Wraps an activity's content and moves it with a ViewDragHelper that only captures drags starting
 * at the left edge. Each position change updates contentLeft and scrollPercent, which onLayout and
 * drawChild read, and is passed to the listeners. Releasing settles the content at either 0 or its
 * full width. Reaching the full width finishes the activity, and returning to idle at 0 undoes the
 * translucency. attachToActivity must run before any drag, because content and activity stay null
 * until it does.
 */
package com.jaltelio.QDReader.framework.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.framework.widget.swipeback.core.SwipeListener;
import com.jaltelio.QDReader.framework.widget.swipeback.core.TranslucentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets it be dragged to the right from the left edge. Released
 * past SCROLL_THRESHOLD of its width (or flung right), the content slides out and the activity
 * finishes; otherwise it slides back. While dragging, the activity is made translucent so the
 * one below shows, and a shadow of decreasing strength is drawn left of the content.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The fraction of the width that a release with no horizontal velocity must pass for the
     * activity to close.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Only the alpha byte (0x99) is used: it sets the shadow's strength at the start of a drag.
     */
    private static final int SCRIM_COLOR = 0x99000000;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private float scrollPercent;
    private int contentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Flings slower than 400 dp per second do not count as flings.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /**
     * Moves the activity's content from the decor view into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child becomes the only child of this layout, and this layout takes its
        // place in the decor.
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        try {
            // If the helper throws ArrayIndexOutOfBoundsException here, the event is not
            // intercepted.
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returns true so that the rest of the gesture keeps coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (content != null) {
            // The content is placed at the dragged offset rather than by FrameLayout's rules, so a
            // relayout during a drag does not snap it back.
            content.layout(contentLeft, 0, contentLeft + content.getMeasuredWidth(), content.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == content && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // The shadow fades as the content moves: at scrollPercent 0.4 its alpha is 153 * 0.6 =
            // 91. It is painted black, and only over the strip left of the content.
            int alpha = (int) (((SCRIM_COLOR >>> 24) & 0xff) * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Each animation frame moves the settling view one step, until the helper reports that it
        // is done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // The edge test and the translucent switch happen before the view check, so they run
            // even when the touched view is not the content.
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge) {
                for (SwipeListener l : listeners) {
                    l.onEdgeTouched(ViewDragHelper.EDGE_LEFT);
                }
                if (activity != null) {
                    TranslucentHelper.makeTranslucent(activity, null);
                }
            }
            return view == content && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any positive value lets the helper treat the content as horizontally draggable.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its own width, so it can never be dragged left of
            // its start.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // The content settles at its full width after a closing release, which makes
            // scrollPercent reach 1 and ends the activity below.
            scrollPercent = Math.abs((float) left / content.getWidth());
            invalidate();
            for (SwipeListener l : listeners) {
                l.onSwipeOffsetChanged(scrollPercent, left);
            }
            // The isFinishing check stops finish and onSwipeFinished from repeating on later
            // position changes.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                for (SwipeListener l : listeners) {
                    l.onSwipeFinished();
                }
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // A rightward fling always closes and a leftward one always returns. At zero velocity,
            // a width of 1000 released at left 350 gives 0.35, which is over 0.3, so the content
            // slides out.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? width : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : listeners) {
                l.onSwipeStateChanged(state, scrollPercent);
            }
            // Translucency is undone only once the content is fully back and no longer moving.
            if (state == ViewDragHelper.STATE_IDLE && scrollPercent == 0 && activity != null) {
                TranslucentHelper.revertTranslucent(activity);
            }
        }
    }
}
