package com.jaltelio.QDReader.framework.widget.swipeback.core;

/**
 * Events of a swipe-back gesture. state is a ViewDragHelper state; percent is how far the
 * content has moved, from 0 to 1, and offset the same in pixels.
 */
public interface SwipeListener {

    void onSwipeStateChanged(int state, float percent);

    void onEdgeTouched(int edgeFlag);

    void onSwipeOffsetChanged(float percent, int offset);

    /**
     * The content was swiped out far enough and the activity is finishing.
     */
    void onSwipeFinished();
}
