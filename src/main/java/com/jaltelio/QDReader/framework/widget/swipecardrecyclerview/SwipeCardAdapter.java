/*
 * Adapter base whose item count is the size of the shared items list, with a helper that drops the
 * last item and tells the list about it.
 */
package com.jaltelio.QDReader.framework.widget.swipecardrecyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class SwipeCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Never set here. Subclasses must fill it before getItemCount() counts it.
     */
    protected List items;

    public SwipeCardAdapter() {
    }

    /**
     * On an empty list the index is -1, and List.remove throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        int lastPosition = this.getItemCount() - 1;
        this.items.remove(lastPosition);
        this.notifyItemRemoved(lastPosition);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
