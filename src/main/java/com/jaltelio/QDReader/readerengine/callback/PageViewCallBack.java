package com.jaltelio.QDReader.readerengine.callback;

/**
 * What a page view reports back to the reader. Its kind follows the page type: BuyPageCallBack
 * for buy pages, PageFlipListener for error pages, ViewStateListener for content pages; the
 * views check the kind before calling.
 */
public interface PageViewCallBack
{
}
