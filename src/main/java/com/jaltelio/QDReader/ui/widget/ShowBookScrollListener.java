/*
 * Item decoration used only for its per-draw hook. Each onDrawOver sets the host view's height to
 * 150dp once a long book name has set flag, and to 132dp otherwise.
 */
package com.jaltelio.QDReader.ui.widget;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;

class ShowBookScrollListener extends RecyclerView.ItemDecoration {
    final ShowBookHorizontalView view;

    public ShowBookScrollListener(final ShowBookHorizontalView horizontalView) {
        super();
        view = horizontalView;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (view.flag) {
            view.setReallyHeight(DensityUtil.dp2px(150.0f));
        } else {
            view.setReallyHeight(DensityUtil.dp2px(132.0f));
        }
    }
}
