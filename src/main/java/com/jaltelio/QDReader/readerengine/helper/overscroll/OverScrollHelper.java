package com.jaltelio.QDReader.readerengine.helper.overscroll;

import android.view.View;

/**
 * Sets up over-scrolling on a view.
 */
public final class OverScrollHelper
{
    private OverScrollHelper()
    {
    }

    /**
     * Takes over the view's touch listener; the view's own touch handling still gets every event
     * the decor does not consume.
     */
    public static OverScrollDecor attach(View view)
    {
        OverScrollDecor decor = new OverScrollDecor(view);
        view.setOnTouchListener(decor);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return decor;
    }
}
