/*
 * Callback that receives a tapped bookmark's two position values.
 */
package com.jaltelio.QDReader.ui.view;

public interface BookmarkClickListener {
    void onBookmarkClick(long chapterId, long position);
}
