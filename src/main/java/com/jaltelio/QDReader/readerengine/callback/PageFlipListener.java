package com.jaltelio.QDReader.readerengine.callback;

/**
 * Told when a page flip finished.
 */
public interface PageFlipListener
{
    void onPageFlipped();
}
