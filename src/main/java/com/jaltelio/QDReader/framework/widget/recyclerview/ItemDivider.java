package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given height in pixels below every item; a height of 0 or less leaves
 * none.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    private final int height;

    public ItemDivider(int height) {
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, Math.max(height, 0));
    }
}
