/*
 * Orders shelf items, single books or groups, with pinned items first and then by getSortTime,
 * newest first; getSortTime is the latest of sortTime, last chapter time and last read time. A
 * group is represented by its first book, so sortByTopAndSortTime sorts each group's books
 * beforehand. That inner sort ignores pins, so a group's pin state comes from its newest book.
 * Empty groups count as unpinned with time 0, and only isTop 1 counts as pinned.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;

import java.util.Comparator;
import java.util.List;

class ShelfItemSortTimeComparator implements Comparator {
    final BookShelfManager owner;

    ShelfItemSortTimeComparator(BookShelfManager bookShelfManager) {
        owner = bookShelfManager;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItemsBySortTime((BookShelfItem) lhs, (BookShelfItem) rhs);
    }

    public int compareItemsBySortTime(BookShelfItem item, BookShelfItem other) {
        int result = 0;
        int top = 0;
        int otherTop = 0;
        long sortTime = 0L;
        long otherSortTime = 0L;

        if (item.hasBookItem()) {
            top = item.getBookItem().isTop;
            sortTime = owner.getSortTime(item.getBookItem());
        } else {
            List<ShelfBookItem> books = item.getBookItems();
            if (books != null && books.size() > 0) {
                top = books.get(0).isTop;
                sortTime = owner.getSortTime(books.get(0));
            }

        }

        if (other.hasBookItem()) {
            otherTop = other.getBookItem().isTop;
            otherSortTime = owner.getSortTime(other.getBookItem());
        } else {
            List<ShelfBookItem> books = other.getBookItems();
            if (books != null && books.size() > 0) {
                otherTop = books.get(0).isTop;
                otherSortTime = owner.getSortTime(books.get(0));
            }
        }

        // Pin state decides first; time decides only when both items or neither are pinned, and
        // equal times give 0.
        if (top == 1 && otherTop != 1) {
            result = -1;
        } else if (top != 1 && otherTop == 1) {
            result = 1;
        } else if (sortTime > otherSortTime) {
            result = -1;
        } else if (sortTime != otherSortTime) {
            result = 1;
        }

        return result;
    }
}
