package com.jaltelio.QDReader.ui.view;

/**
 * Told when ShowBookView has finished a refresh, so the host can end its refresh state.
 */
public interface Clearable {
    void onCleared();
}
