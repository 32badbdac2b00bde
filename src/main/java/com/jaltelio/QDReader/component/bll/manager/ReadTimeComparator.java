/*
 * Orders single shelf books by lastReadTime, newest first, without looking at pins.
 * sortByTopAndReadTime applies it to each group's books, so a group's first book is its most
 * recently read one. Equal times compare as 0.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;

import java.util.Comparator;

class ReadTimeComparator implements Comparator {
    final BookShelfManager owner;

    ReadTimeComparator(BookShelfManager bookShelfManager) {
        owner = bookShelfManager;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByReadTime((ShelfBookItem) lhs, (ShelfBookItem) rhs);
    }

    public int compareByReadTime(ShelfBookItem book, ShelfBookItem other) {
        long time = owner.getLastReadTime(book);
        long otherTime = owner.getLastReadTime(other);
        // Times 500 and 300 give -1, so the book read at 500 comes first.
        return time > otherTime ? -1 : (time != otherTime ? 1 : 0);
    }
}
