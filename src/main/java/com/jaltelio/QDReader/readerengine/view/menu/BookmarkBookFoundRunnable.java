/*
 * Posted through the menu's ttsSettings by BookmarkBookLookup when a saved read position matches
 * the current page, so the add-bookmark row switches to its added look away from the pool thread
 * that found the match.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;

class BookmarkBookFoundRunnable implements Runnable {
    final BookmarkBookLookup lookup;

    BookmarkBookFoundRunnable(BookmarkBookLookup lookupTask) {
        lookup = lookupTask;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        lookup.menu.setAddBookMarkViews(true);
    }
}
