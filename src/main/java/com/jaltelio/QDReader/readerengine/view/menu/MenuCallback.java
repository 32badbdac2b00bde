package com.jaltelio.QDReader.readerengine.view.menu;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

/**
 * What the reader menus ask of the reader: position, chapter, modes, and shelf and bookmark
 * actions.
 */
public interface MenuCallback
{
    String getChapterName();

    String formatProgress(float progress);

    float getProgress();

    int[] getPageOffsets();

    RichPage getCurrentChapter();

    ChapterInfo getChapterInfo();

    boolean isLoggedIn();

    boolean isReadingActive();

    boolean isPageTurning();

    boolean isHorizontalMode();

    boolean isNightMode();

    boolean isCoverMode();

    boolean isAutoScroll();

    boolean isVerticalMode();

    boolean hasBookmark();

    boolean addToShelf();

    boolean onShelfChanged(Bookmark shelfState);

    boolean onCoverRecommended(ReadPosition position);

    /**
     * False on the first chapter (with a notice).
     */
    boolean hasPrevPage();

    /**
     * True while another chapter follows.
     */
    boolean hasNextPage();
}
