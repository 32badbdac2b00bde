package com.jaltelio.QDReader.readerengine.callback;

/**
 * The callback of an error page: its retry button.
 */
public interface PageFlipListener extends PageViewCallBack
{
    void onRetry();
}
