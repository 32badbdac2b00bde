package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.view.View;

/**
 * Cover turn: toward the next page the current page scrolls off to the left over the next one,
 * which stays still; toward the previous page that page scrolls in from the left over the current.
 */
public class ScrollFlipView extends PageView {

    public ScrollFlipView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void onScrollProgress(float offset) {
        if (currentContainer == null) {
            return;
        }
        View top = offset > 0 ? nextContainer : currentContainer;
        if (getChildAt(getChildCount() - 1) != top) {
            top.bringToFront();
        }
        nextContainer.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
        if (offset > 0) {
            placePage(currentContainer, 0);
            placePage(nextContainer, offset - pageWidth);
        } else {
            placePage(currentContainer, offset);
            placePage(nextContainer, 0);
        }
    }
}
