package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.view.View;

/**
 * Turn without animation: the pages stay still during a drag and swap when the turn completes.
 */
public class NoAnimFlipView extends PageView {

    public NoAnimFlipView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected int getFlipDuration() {
        return 0;
    }

    @Override
    protected void onScrollProgress(float offset) {
        placePage(currentContainer, 0);
        if (nextContainer != null) {
            nextContainer.setVisibility(View.INVISIBLE);
        }
    }
}
