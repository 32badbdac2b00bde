package com.jaltelio.QDReader.readerengine.callback;

/**
 * What the buy views tell the reader: redraw after a purchase, and where the auto-buy box sits.
 */
public interface ReaderEventListener
{
    void refresh();

    void setAutoBuyTop(int top);
}
