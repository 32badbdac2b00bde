package com.jaltelio.QDReader.readerengine.callback;

/**
 * The callback of a content page; content pages report nothing beyond PageViewCallBack.
 */
public interface ViewStateListener extends PageViewCallBack
{
}
