/*
 * Callback contract for reporting that a category id was selected or deselected.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface CategorySelectListener {

    void onSelected(long categoryId);

    void onDeselected(long categoryId);
}
