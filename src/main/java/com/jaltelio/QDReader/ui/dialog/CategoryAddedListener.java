/*
 * Called with the categoryId of a category that AddCategoryDialog has just created, passed as
 * index.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface CategoryAddedListener {
    void onCategoryAdded(int index);
}
