package com.jaltelio.QDReader.readerengine.callback;

import com.jaltelio.QDReader.component.entity.HongBaoItem;

import java.util.ArrayList;

/**
 * Lets the hongbao (red packet) drawing ask the reader to redraw and to show packets.
 */
public interface HongBaoCallback
{
    void refreshReader();

    void updatePager();

    void redrawPage();

    void showHongBao(ArrayList<HongBaoItem> hongBao, int drawX, int drawY);
}
