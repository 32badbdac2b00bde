package com.jaltelio.QDReader.readerengine.listener;

/**
 * Clicks on the interaction bar's items, by tag (pj, yp, tj, ds, hb).
 */
public interface ContentListener
{
    void onItemClick(String tag);
}
