/*
 * Maps a book list type to its tag colour through one lazily created, synchronized shared
 * instance; types 1 to 5 index a fixed table of five colours.
 */
package com.jaltelio.QDReader.util;

import android.graphics.Color;

/** Tag colours of the book list types 1 to 5; any other type gets grey. */
public class BookListTagColors {

    private static BookListTagColors instance;

    private final int[] colors = {
            Color.parseColor("#ed424b"), Color.parseColor("#f5a623"), Color.parseColor("#4a90e2"),
            Color.parseColor("#7ed321"), Color.parseColor("#9013fe")};

    private BookListTagColors() {
    }

    public static synchronized BookListTagColors getInstance() {
        if (instance == null) {
            instance = new BookListTagColors();
        }
        return instance;
    }

    public int getColor(int typeId) {
        // Type 3 reads colors[2]; type 0, 6 or a negative type falls through to grey.
        return typeId >= 1 && typeId <= colors.length ? colors[typeId - 1] : Color.GRAY;
    }
}
