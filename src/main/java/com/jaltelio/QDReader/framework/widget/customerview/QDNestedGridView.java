package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridViewForScrollView: with a wrap_content height it measures all its rows, so it can sit
 * inside a scrolling parent.
 */
public class QDNestedGridView extends GridViewForScrollView {

    public QDNestedGridView(Context context) {
        super(context);
    }

    public QDNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDNestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
