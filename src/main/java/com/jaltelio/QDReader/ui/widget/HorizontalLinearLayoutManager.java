/*
 * A LinearLayoutManager that only keeps its ShowBookHorizontalView; it overrides no layout
 * behaviour.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class HorizontalLinearLayoutManager extends LinearLayoutManager {
    final ShowBookHorizontalView view;

    public HorizontalLinearLayoutManager(final ShowBookHorizontalView horizontalView, Context context) {
        super(context);
        view = horizontalView;
    }

}
