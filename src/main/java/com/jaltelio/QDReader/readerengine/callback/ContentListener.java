package com.jaltelio.QDReader.readerengine.callback;

/**
 * Told when chapter content cannot be shown.
 */
public interface ContentListener
{
    void onContentError(String errorInfo);
}
