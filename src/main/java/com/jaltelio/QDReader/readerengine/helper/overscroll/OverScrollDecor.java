/*
 * Touch events reach onTouch. DOWN records the finger position and can take over a bounce in
 * progress. MOVE starts a drag or continues it, and UP or CANCEL hands the offset to bounceBack.
 * moveTo is the one place that changes the translation, so every visible step is reported to the
 * listener. lastY, dragging, state and animator carry the gesture from one event to the next. A
 * false return leaves the event to the view's own scrolling.
 */
package com.jaltelio.QDReader.readerengine.helper.overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a vertically scrolling view be pulled past its top or bottom edge: while it cannot scroll
 * further the drag translates the view by half the finger's distance; on release it bounces back
 * to 0. Each step is reported to the listener.
 */
public class OverScrollDecor implements View.OnTouchListener
{
    public static final int STATE_IDLE = 0;
    /**
     * Pulled down at the top (offset > 0).
     */
    public static final int STATE_DRAG_START_SIDE = 1;
    /**
     * Pulled up at the bottom (offset < 0).
     */
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    /**
     * Drag offset gained per pixel of finger travel: a 40px move adds 20px.
     */
    private static final float RESISTANCE = 0.5f;
    private static final long BOUNCE_MILLIS = 300L;

    private final View view;
    private OverScrollListener listener;
    /**
     * A screen coordinate, so moving the view itself does not change the measured delta.
     */
    private float lastY;
    private boolean dragging;
    private int state = STATE_IDLE;
    /**
     * Kept so the next touch-down can stop a bounce mid-way.
     */
    private ValueAnimator animator;

    /**
     * Created through OverScrollHelper.attach, which also installs it as the touch listener.
     */
    OverScrollDecor(View view)
    {
        this.view = view;
    }

    public View getView()
    {
        return view;
    }

    public OverScrollDecor setListener(OverScrollListener listener)
    {
        this.listener = listener;
        return this;
    }

    public int getState()
    {
        return state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Later deltas are measured from here.
                lastY = event.getRawY();
                if (animator != null && animator.isRunning())
                {
                    // If the bounce is stopped mid-way, the drag resumes from the current
                    // translation, on the side its sign gives: at 30px it is
                    // STATE_DRAG_START_SIDE.
                    animator.cancel();
                    float current = view.getTranslationY();
                    if (current != 0f)
                    {
                        dragging = true;
                        state = current > 0 ? STATE_DRAG_START_SIDE : STATE_DRAG_END_SIDE;
                    }
                    else
                    {
                        state = STATE_IDLE;
                    }
                }
                // Returns false, so the view still receives the down event and can scroll.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                lastY = event.getRawY();
                float offset = view.getTranslationY();
                boolean atTop = !view.canScrollVertically(-1);
                boolean atBottom = !view.canScrollVertically(1);
                // A drag starts only when moving toward an edge the view cannot scroll past. A
                // view that cannot scroll at all counts as both at the top and at the bottom.
                if (!dragging && (dy > 0 && atTop || dy < 0 && atBottom))
                {
                    dragging = true;
                    state = dy > 0 ? STATE_DRAG_START_SIDE : STATE_DRAG_END_SIDE;
                }
                if (!dragging)
                {
                    return false;
                }
                offset += dy * RESISTANCE;
                // A drag that comes back past 0 ends the over-scroll; normal scrolling resumes.
                if (state == STATE_DRAG_START_SIDE && offset <= 0 || state == STATE_DRAG_END_SIDE && offset >= 0)
                {
                    // Stops at 0 instead of crossing it, so the sign never flips within one drag.
                    // For example, an offset of 6 with dy -40 gives -14, so the view snaps to 0
                    // and the decor goes idle.
                    moveTo(STATE_IDLE, 0);
                    dragging = false;
                    return false;
                }
                moveTo(state, offset);
                // Consumed, so the view does not also scroll.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging)
                {
                    return false;
                }
                dragging = false;
                // Only a release during a drag bounces back.
                bounceBack();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while dragging.
                return dragging;
        }
    }

    private void moveTo(int newState, float offset)
    {
        // During a bounce the state passed in is STATE_BOUNCE_BACK, and the listener gets that
        // same state.
        state = newState;
        view.setTranslationY(offset);
        if (listener != null)
        {
            listener.onDragEvent(this, newState, offset);
        }
    }

    private void bounceBack()
    {
        // Starts from the current translation, so an offset of 60 eases to 0 over BOUNCE_MILLIS.
        animator = ValueAnimator.ofFloat(view.getTranslationY(), 0f);
        animator.setDuration(BOUNCE_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (Float) animation.getAnimatedValue();
                // The last frame reports 0 as a bounce step, then the decor is idle.
                moveTo(STATE_BOUNCE_BACK, value);
                if (value == 0f)
                {
                    // Not reached when the bounce is cancelled; the next ACTION_DOWN then sets the
                    // state.
                    state = STATE_IDLE;
                }
            }
        });
        animator.start();
    }
}
