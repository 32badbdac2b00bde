package com.jaltelio.QDReader.readerengine.callback;

/**
 * Told by the mark-line manager when the book's mark lines are loaded (on a worker thread).
 */
public interface LayoutListener
{
    void onMarkLinesLoaded();
}
