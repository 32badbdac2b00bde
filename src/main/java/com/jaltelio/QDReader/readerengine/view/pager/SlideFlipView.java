package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.view.View;

/**
 * Slide turn: the current page and its neighbour move side by side, the neighbour coming in from
 * the right for the next page and from the left for the previous one.
 */
public class SlideFlipView extends PageView {

    public SlideFlipView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void onScrollProgress(float offset) {
        placePage(currentContainer, offset);
        if (nextContainer != null) {
            nextContainer.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
            placePage(nextContainer, offset < 0 ? offset + pageWidth : offset - pageWidth);
        }
    }
}
