/*
 * Caches a bookmark row's two text views; BookmarkAdapter stores it as the row tag.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

class BookmarkViewHolder {
    TextView chapterNameView;
    TextView timeView;
}
