package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.component.entity.BookCategory;

/**
 * Told which label of a filter category was chosen.
 */
public interface ItemActionListener {
    void onItemSelected(BookCategory category, int index);
}
