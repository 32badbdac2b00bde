/*
 * Swaps in a LinearSmoothScroller that keeps the grid's own scroll direction and changes only the
 * time per pixel.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A vertical grid whose smoothScrollToPosition moves at a steady speed of MILLIS_PER_INCH
 * milliseconds per inch, slower than the platform default (25), so a long jump stays visible.
 */
public class SpeedLayoutManager extends GridLayoutManager {

    private static final float MILLIS_PER_INCH = 50f;

    public SpeedLayoutManager(Context context, int spanCount) {
        // Counts below 1 become 1, as GridLayoutManager needs at least one span.
        super(context, Math.max(spanCount, 1));
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction to the target comes from the grid itself.
                return SpeedLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480dpi, 50 / 480 ≈ 0.104, so 1000px takes about
                // 104ms.
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        // Replaces any smooth scroll already running.
        startSmoothScroll(scroller);
    }
}
