package com.jaltelio.QDReader.readerengine.callback;

/**
 * Events from the buy views to the reader.
 */
public interface ReaderEventListener
{
    void onReady();

    void onEvent(int event);
}
