package com.jaltelio.QDReader.readerengine.listener;

import com.jaltelio.QDReader.component.entity.HongBaoItem;

import java.util.ArrayList;

/**
 * Result of a chapter hongbao check.
 */
public interface ChapterLoadListener
{
    void onDataLoaded(ArrayList<HongBaoItem> list, int hongbaoCount, int rewardVideoCount);

    /**
     * No packet list; the two counts as the server gave them.
     */
    void onDataError(int code, int extra);
}
