/*
 * Travels as a view tag from BatchOrderAdapter's binding to its buyClickListener, carrying the row
 * position and its ChapterViewHolder so the click can tell which chapter row was tapped.
 */
package com.jaltelio.QDReader.ui.adapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.holder.ChapterViewHolder;

public class BuyChapterTag {
    public int position;
    public ChapterViewHolder holder;
    final BatchOrderAdapter adapter;

    public BuyChapterTag(BatchOrderAdapter adapter) {
        this.adapter = adapter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
