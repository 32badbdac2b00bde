package com.jaltelio.QDReader.ui.view;

/**
 * Implemented by the host activity of a RecomBookListWholeView, which shows its empty view when
 * the first page comes back empty.
 */
public interface Resettable {
    void showEmptyView();
}
