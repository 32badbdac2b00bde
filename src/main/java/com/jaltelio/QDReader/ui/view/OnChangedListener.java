package com.jaltelio.QDReader.ui.view;

/**
 * Receives the search URL built from the category toolbar's current choices.
 */
public interface OnChangedListener {
    void onChanged(String url);
}
