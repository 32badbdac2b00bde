/*
 * Plain holder for a book's title, a long time value and an int state; it has no logic.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class ShelfBookInfo {
    public String title;
    public long time;
    public int state;

    public ShelfBookInfo() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
