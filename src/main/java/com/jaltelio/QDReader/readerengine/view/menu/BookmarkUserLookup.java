/*
 * Runs on a thread pool, submitted by SuperMenuView.checkBookmarkForUser, to find out whether the
 * current page holds one of the signed-in user's bookmarks for this book. It loads them from the
 * BookmarkManager instance for the book id and user id and takes the first that fits the page.
 * That bookmark goes into menu.chapterInfo with hasBookmark true, and BookmarkUserFoundRunnable is
 * posted to redraw the row.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.ArrayList;

class BookmarkUserLookup implements Runnable {
    final SuperMenuView menu;
    final RichPage page;
    /**
     * Page offsets from listener.getPageOffsets(); only ids[0] is compared, against each
     * bookmark's chapterId.
     */
    final int[] ids;

    BookmarkUserLookup(SuperMenuView menuView, RichPage richPage, int[] chapterIds) {
        menu = menuView;
        page = richPage;
        ids = chapterIds;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ArrayList<Bookmark> markers = BookmarkManager.getInstance(menu.bookEntity.qdBookId, QDUserManager.getInstance().getUserId()).getFavorites();
        if (markers.size() > 0) {
            int lineCount = page.getLineCount();
            int wordCount = page.getWordCount();
            int count = markers.size();
            int i = 0;
            while (i < count) {
                Bookmark bookmark = markers.get(i);
                // A bookmark matches when chapterId equals ids[0] and position lies in
                // [getLineCount(), getWordCount()], both ends included. With bounds 300 and 800,
                // positions 300 and 800 match and 801 does not.
                if (bookmark.chapterId != ids[0] || bookmark.position < lineCount || bookmark.position > wordCount) {
                    // Each miss clears both fields, so a pass with no match ends with null and
                    // false and posts nothing; the row was already drawn as not added before the
                    // lookup was submitted.
                    menu.chapterInfo = null;
                    menu.hasBookmark = false;
                    i++;
                } else {
                    menu.chapterInfo = bookmark;
                    menu.hasBookmark = true;
                    menu.ttsSettings.post(new BookmarkUserFoundRunnable(this));
                    return;
                }
            }
            return;
        }
        // An empty bookmark list ends in the same cleared state as a list with no match.
        menu.chapterInfo = null;
        menu.hasBookmark = false;
    }
}
