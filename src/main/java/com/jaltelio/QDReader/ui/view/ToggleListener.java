package com.jaltelio.QDReader.ui.view;

/**
 * Told by BookStoreSmartView whether the loaded page asks for the tab bar.
 */
public interface ToggleListener {
    void onToggle(boolean isShow);
}
