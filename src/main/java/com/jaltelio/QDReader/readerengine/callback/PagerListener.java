package com.jaltelio.QDReader.readerengine.callback;

/**
 * Page-turn and scroll events from the pager views to the reader.
 */
public interface PagerListener
{
    void onNextPage();

    void onPrevPage();

    void onNextChapter();

    void onPrevChapter();

    void onRequestClose();

    void onPageTurn(boolean previous);

    void onAnimEnd(boolean isNextPage);

    void onIdle();

    void onRefresh();

    void onScrollEnd();

    void onScroll(float hzDistance, float vtDistance);

    void onScrollStart();

    void setScrollPos(int scrollPos);

    void onPageSelected(int resId);

    void onFling(float hzVelocity, float vtVelocity, boolean velocitySlow);

    /** A text selection made by dragging from (x, y) ended. */
    void onDragEnd(float x, float y, boolean dragged);

    /** A tap in the centre of the page. */
    void showMenu();
}
