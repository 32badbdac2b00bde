package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal book row of the new-user zone card; ListHolder gives it its layout manager and
 * adapter.
 */
public class NewUserZoneRecycleView extends RecyclerView {
    public NewUserZoneRecycleView(Context context) {
        super(context);
    }

    public NewUserZoneRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewUserZoneRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
