/*
 * Orders ReadingRange objects by ascending start point, for use with sorting calls that take a raw
 * Comparator.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.component.entity.range.ReadingRange;

import java.util.Comparator;

class ChapterComparator implements Comparator {

    final EpubCache epubCache;

    ChapterComparator(EpubCache epubCache) {
        this.epubCache = epubCache;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to ReadingRange, so any other type throws ClassCastException
        // here.
        return compareRanges((ReadingRange) o1, (ReadingRange) o2);
    }

    public int compareRanges(ReadingRange first, ReadingRange second) {
        // Equal start points compare as 0.
        return first.getStartPoint() > second.getStartPoint() ? 1
                : (first.getStartPoint() < second.getStartPoint() ? -1 : 0);
    }

}
