/*
 * Receives the zero-based index of the tapped GenderPopupMenu row.
 */
package com.jaltelio.QDReader.ui.widget;

public interface GenderSelectListener {
    void onSelected(int position);
}
