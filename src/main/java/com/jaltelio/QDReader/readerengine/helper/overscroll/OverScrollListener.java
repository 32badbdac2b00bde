package com.jaltelio.QDReader.readerengine.helper.overscroll;

/**
 * Told of every move of an over-scroll drag.
 */
public interface OverScrollListener
{
    /**
     * state is one of OverScrollDecor's STATE_ values; offset is the view's current translation
     * in pixels (positive when pulled down at the top, negative when pulled up at the bottom).
     */
    void onDragEvent(OverScrollDecor decor, int state, float offset);
}
