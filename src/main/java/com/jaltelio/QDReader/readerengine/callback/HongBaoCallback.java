package com.jaltelio.QDReader.readerengine.callback;

import com.jaltelio.QDReader.component.entity.HongBaoItem;

import java.util.ArrayList;

/**
 * What a page controller (ReaderController) tells the reader view: a page is ready, a chapter is
 * loading, hongbao (red packets) of the chapter arrived.
 */
public interface HongBaoCallback
{
    /**
     * The current page is ready to show.
     */
    void refreshReader();

    /**
     * A chapter is loading while paging across a chapter boundary.
     */
    void updatePager();

    /**
     * A chapter is loading after a jump.
     */
    void redrawPage();

    void showHongBao(ArrayList<HongBaoItem> hongBao, int drawX, int drawY);
}
