/*
 * Callbacks ChapterSyncManager uses to report switch, comment and chapter updates.
 */
package com.jaltelio.QDReader.readerengine.chapter;

public interface CommentListener {

    public void onEnabledResult(boolean isEnabled);

    public void onCommentsChanged();

    public void onChapterUpdated(long chapterId);
}
