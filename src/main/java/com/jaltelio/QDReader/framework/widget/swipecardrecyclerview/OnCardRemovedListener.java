package com.jaltelio.QDReader.framework.widget.swipecardrecyclerview;

/**
 * Told which way the top card of a SwipeCardRecyclerView was swiped off.
 */
public interface OnCardRemovedListener {

    void onRemovedLeft();

    void onRemovedRight();
}
