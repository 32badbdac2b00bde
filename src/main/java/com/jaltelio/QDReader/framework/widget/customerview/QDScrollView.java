/*
 * Handles scrolling exactly as ScrollView does, then forwards the new and old offsets; with no
 * listener set, nothing else changes.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its OnScrollChangedListener.
 */
public class QDScrollView extends ScrollView {

    private OnScrollChangedListener onScrollListener;

    public QDScrollView(Context context) {
        super(context);
    }

    public QDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so its own handling is done before the listener sees the
        // change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScrollListener != null) {
            // The view itself is passed along, so one listener can serve several scroll views.
            onScrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
