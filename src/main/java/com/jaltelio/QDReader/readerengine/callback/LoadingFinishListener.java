package com.jaltelio.QDReader.readerengine.callback;

/**
 * Lets the reader activity follow the loading text and its end.
 */
public interface LoadingFinishListener
{
    void onLoadingText(String text);

    void onLoadingFinish();
}
