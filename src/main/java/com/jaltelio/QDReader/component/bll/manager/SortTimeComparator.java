/*
 * Orders single books by getSortTime, newest first, without looking at pins. sortByTopAndSortTime
 * applies it inside each group, so the group's first book carries the group's newest activity.
 * Equal times compare as 0.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;

import java.util.Comparator;

class SortTimeComparator implements Comparator {
    final BookShelfManager owner;

    SortTimeComparator(BookShelfManager bookShelfManager) {
        owner = bookShelfManager;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySortTime((ShelfBookItem) lhs, (ShelfBookItem) rhs);
    }


    public int compareBySortTime(ShelfBookItem book, ShelfBookItem other) {
        long time = owner.getSortTime(book);
        long otherTime = owner.getSortTime(other);
        return time > otherTime ? -1 : time != otherTime ? 1 : 0;
    }
}
