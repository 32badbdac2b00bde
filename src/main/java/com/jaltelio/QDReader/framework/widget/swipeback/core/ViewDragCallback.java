/*
 * Base class for drag-helper events: every hook is a no-op or returns a neutral default, so
 * subclasses override only what they need and must supply tryCaptureView.
 */
package com.jaltelio.QDReader.framework.widget.swipeback.core;

import android.view.View;

import com.android.internal.util.Predicate;

public abstract class ViewDragCallback {
    public ViewDragCallback() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void onStateChanged(int state) {
    }

    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
    }

    public void onViewCaptured(View capturedChild, int activePointerId) {
    }

    public void onViewReleased(View releasedChild, float xvel, float yvel) {
    }

    public void onEdgeTouched(int edgeFlags, int pointerId) {
    }

    public boolean isEdgeLocked(int edgeFlag) {
        return false;
    }

    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
    }

    /**
     * By default the edge size passed in is returned unchanged.
     */
    public int clampEdgeSize(int clampedEdgeSize) {
        return clampedEdgeSize;
    }

    /**
     * Both drag-range defaults return 0; override them to report how far the child can move on
     * each axis.
     */
    public int getHorizontalDragRange(View child) {
        return 0;
    }

    public int getVerticalDragRange(View child) {
        return 0;
    }

    /**
     * Both clamp defaults ignore the proposed position and return 0.
     */
    public int clampHorizontalPosition(View child, int left, int dx) {
        return 0;
    }

    public int clampVerticalPosition(View child, int top, int dy) {
        return 0;
    }

    public abstract boolean tryCaptureView(View view, int pointerId);
}
