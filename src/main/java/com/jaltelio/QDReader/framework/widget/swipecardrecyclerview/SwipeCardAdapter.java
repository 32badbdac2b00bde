package com.jaltelio.QDReader.framework.widget.swipecardrecyclerview;

import android.support.v7.widget.ce;
import android.support.v7.widget.dh;

import java.util.List;

public abstract class SwipeCardAdapter<VH extends dh> extends ce<VH> {
    /**
     * Never set here. Subclasses must fill it before a() counts it.
     */
    protected List items;

    public SwipeCardAdapter() {
    }

    /**
     * Drops the last item, the top card. An empty list throws.
     */
    public void removeLastItem() {
        int lastPosition = this.a() - 1;
        this.items.remove(lastPosition);
        this.d(lastPosition);
    }

    @Override
    public int a() {
        return this.items.size();
    }
}
