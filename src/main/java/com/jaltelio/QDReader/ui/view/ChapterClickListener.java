/*
 * Receives a chapter id; EpubDirectoryView calls it when a directory row is tapped.
 */
package com.jaltelio.QDReader.ui.view;

public interface ChapterClickListener {

    public void onChapterClick(long chapterId);
}
