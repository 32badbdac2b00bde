package com.jaltelio.QDReader.framework.widget.swipecardrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.co;
import android.support.v7.widget.cx;
import android.support.v7.widget.de;
import android.view.View;

import com.android.internal.util.Predicate;

public class SwipeCardLayoutManager extends co {
    public SwipeCardLayoutManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public RecyclerView.LayoutParams a() {
        // Both values are -2, that is WRAP_CONTENT, so each card takes its own size.
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override
    public void c(cx recycler, de state) {
        this.a(recycler);

        for(int i = 0; i < this.G(); ++i) {
            View view = recycler.c(i);
            this.a(view, 0, 0);
            this.b(view);
            this.a(view, 0, 0, this.f(view), this.g(view));
            // every card except the top one is drawn smaller
            if(i < this.G() - 1) {
                // 0.8 is the resting scale. SwipeCardRecyclerView grows the next card from here
                // and reaches 1.0 at a drag of one border.
                view.setScaleX(0.8F);
                view.setScaleY(0.8F);
            }
        }

    }
}
