/*
 * Runs on a thread pool, submitted by SuperMenuView.checkBookmarkForBook, to find out whether the
 * current page holds one of the book's saved read positions. It loads them with
 * BookmarkManager.getFolders and takes the first that fits the page. That position goes into
 * menu.bookInfo with hasBookmark true, and BookmarkBookFoundRunnable is posted to redraw the row.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.ArrayList;

class BookmarkBookLookup implements Runnable {
    final SuperMenuView menu;
    final RichPage page;
    /**
     * Page offsets from listener.getPageOffsets(); only ids[0] is compared.
     */
    final int[] ids;

    BookmarkBookLookup(SuperMenuView menuView, RichPage richPage, int[] chapterIds) {
        menu = menuView;
        page = richPage;
        ids = chapterIds;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ArrayList<ReadPosition> markers = BookmarkManager.getFolders(menu.bookEntity.bookId);
        if (markers.size() > 0) {
            int lineCount = page.getLineCount();
            int wordCount = page.getWordCount();
            int count = markers.size();
            int i = 0;
            while (i < count) {
                ReadPosition position = markers.get(i);
                // A position matches when its position equals ids[0] and position2 lies in
                // [getLineCount(), getWordCount()), upper end excluded. Example: ids[0]=12 with
                // bounds 300 and 800: position2 500 matches, while 299 and 800 do not.
                if (position.position != ids[0] || position.position2 < lineCount || position.position2 >= wordCount) {
                    // Each miss clears both fields, so a full pass without a match ends with null
                    // and false, and nothing is posted; the caller has already drawn the row as
                    // not added.
                    menu.bookInfo = null;
                    menu.hasBookmark = false;
                    i++;
                } else {
                    menu.bookInfo = position;
                    menu.hasBookmark = true;
                    menu.ttsSettings.post(new BookmarkBookFoundRunnable(this));
                    return;
                }
            }
            return;
        }
        // An empty list ends the same way as a list with no match.
        menu.bookInfo = null;
        menu.hasBookmark = false;
    }
}
