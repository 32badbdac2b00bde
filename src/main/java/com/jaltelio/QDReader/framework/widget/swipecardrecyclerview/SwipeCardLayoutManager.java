/*
 * Layout manager that stacks every adapter item at the top-left corner. Later positions are drawn
 * above earlier ones, so the last item is the visible top card.
 */
package com.jaltelio.QDReader.framework.widget.swipecardrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.util.Predicate;

public class SwipeCardLayoutManager extends RecyclerView.LayoutManager {
    public SwipeCardLayoutManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Each card takes its own size.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything attached is scrapped first, so each pass rebuilds the stack from position 0.
        this.detachAndScrapAttachedViews(recycler);

        for(int i = 0; i < this.getItemCount(); ++i) {
            View view = recycler.getViewForPosition(i);
            this.measureChildWithMargins(view, 0, 0);
            this.addView(view);
            this.layoutDecorated(view, 0, 0, this.getDecoratedMeasuredWidth(view), this.getDecoratedMeasuredHeight(view));
            // every card except the top one is drawn smaller
            if(i < this.getItemCount() - 1) {
                // With 3 items, positions 0 and 1 get scale 0.8, and position 2 keeps whatever
                // scale it already has.
                view.setScaleX(0.8F);
                view.setScaleY(0.8F);
            }
        }

    }
}
