/*
 * RecyclerView that tells its hosting activity about each touch it checks for interception, then
 * does the normal RecyclerView handling.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class QDHorizontalRecyclerView extends RecyclerView {

    /**
     * Taken from the constructor's context, which must be a BaseActivity or construction fails
     * with a ClassCastException.
     */
    BaseActivity activity;

    public QDHorizontalRecyclerView(Context context) {
        super(context);
        activity = (BaseActivity) context;
    }

    public QDHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
    }

    public QDHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (BaseActivity) context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called with true on every intercept check, so it runs for many events of one gesture;
        // the intercept result itself is not changed.
        activity.onNightModeChanged(true);
        return super.onInterceptTouchEvent(ev);
    }
}
