/*
 * RecyclerView that can keep the list pinned to its last item when its own bottom edge moves.
 * onMeasure records whether the last item is visible. onLayout compares the new bottom with the
 * previous one and, if pinning is on and the list was at the end, posts a scroll back to the last
 * item. Both steps need a GridLayoutManager passed through the overload below.
 */
package com.ixlefen.pay.widget.listview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class YWRecyclerView extends RecyclerView {

    GridLayoutManager gridLayoutManager;

    private Handler handler = new Handler();

    /**
     * 布局高度变化时保持停在最后一项
     */
    private boolean lockInLast = false;
    /**
     * 当前已经滚到最后一项
     */
    private boolean atLastItem;
    private int lastBottom;

    public YWRecyclerView(Context context) {
        super(context);
    }

    public YWRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YWRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is an overload, not an override: a manager set through the base setLayoutManager is not
     * stored here, so atLastItem stays false and no pinning scroll happens.
     */
    public void setLayoutManager(GridLayoutManager layout) {
        super.setLayoutManager(layout);
        gridLayoutManager = layout;
    }

    public void setLockInLast(boolean lockInLast) {
        this.lockInLast = lockInLast;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (gridLayoutManager != null) {
            boolean isLastVisible = gridLayoutManager.findLastVisibleItemPosition() == gridLayoutManager.getItemCount() - 1;
            atLastItem = isLastVisible;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 底部位置发生改变
        if (lockInLast && b != lastBottom && atLastItem) {
            // Cleared so the scroll is posted once per change; the next measure pass recomputes
            // it. Posting defers the scroll until the current layout pass has finished.
            atLastItem = false;
            // 回到最后一项
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridLayoutManager.scrollToPosition(gridLayoutManager.getItemCount() - 1);
                }
            });
        }
        lastBottom = b;
    }
}
