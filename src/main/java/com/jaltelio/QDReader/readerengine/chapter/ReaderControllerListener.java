package com.jaltelio.QDReader.readerengine.chapter;

import com.jaltelio.QDReader.component.entity.HongBaoItem;

import java.util.ArrayList;

/**
 * What a page controller tells the reader view: a page is ready, a chapter is loading, hongbao
 * counts arrived.
 */
public interface ReaderControllerListener
{
    void onPageChanged();

    /**
     * Loading while the user opens a chapter or jumps.
     */
    void onPageLoading();

    /**
     * Loading while paging across a chapter boundary.
     */
    void onSwitchLoading();

    void onHongBaoLoaded(ArrayList<HongBaoItem> list, int hongbaoCount, int rewardVideoCount);
}
