package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;

import java.util.Comparator;

/**
 * Orders books by newest getSortTime first; equal times compare as 0. Comparing avoids the
 * overflow a long subtraction cast to int could cause.
 */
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
    public int compare(Object obj, Object obj1) {
        return compareBySortTime((ShelfBookItem) obj, (ShelfBookItem) obj1);
    }


    public int compareBySortTime(ShelfBookItem b, ShelfBookItem book) {
        long time = owner.getSortTime(b);
        long otherTime = owner.getSortTime(book);
        return time > otherTime ? -1 : time != otherTime ? 1 : 0;
    }
}
