package com.jaltelio.QDReader.readerengine.split;

/**
 * Told of each chapter title a split finds, with the share of the file read so far.
 */
public interface ChapterSplitListener
{
    void onProgress(String chapterName, int progress);
}
