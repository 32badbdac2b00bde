/*
 * QDScrollView that lets mostly horizontal drags pass by. It remembers where a touch went down
 * and, on each move, returns false without scrolling when the horizontal distance from that point
 * is larger than the vertical one. Other events, and moves that are mostly vertical, go to the
 * normal QDScrollView handling.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;

public class QDLastPageScrollView extends QDScrollView {

    private GestureDetector gestureDetector;
    private float downX = 0;
    private float downY = 0;

    public QDLastPageScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new LastPageGestureListener(this));
    }

    public QDLastPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LastPageGestureListener(this));
    }

    public QDLastPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new LastPageGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) Math.abs(x - downX);
                int dy = (int) Math.abs(y - downY);
                // mostly horizontal moves are not consumed here
                if (dy < dx) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
